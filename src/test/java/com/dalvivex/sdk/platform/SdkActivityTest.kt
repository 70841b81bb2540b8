/*
 * Checks that SdkActivity hosts whichever BaseActivity subclass the "model" extra names, and lets
 * that model set the content view. It also checks how a single-top intent is handled: for the same
 * model it is handled in place, and for another model a new SdkActivity is started. The two models
 * here carry only what those checks need.
 */
package com.dalvivex.sdk.platform

import android.content.Intent
import android.widget.TextView
import com.dalvivex.sdk.platform.module.BaseActivity
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shows the intent's text extra in a TextView with id text1, so the test can read back what the
 * hosted model received.
 */
class TextModel(activity: SdkActivity, intent: Intent) : BaseActivity(activity, intent) {
    init {
        activity.setContentView(TextView(activity).apply { id = android.R.id.text1; text = intent.getStringExtra("text") })
    }
}

/**
 * Adds nothing; only its class name differs from TextModel.
 */
class OtherModel(activity: SdkActivity, intent: Intent) : BaseActivity(activity, intent)

@RunWith(RobolectricTestRunner::class)
class SdkActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun open(model: String) = Intent(app, SdkActivity::class.java).putExtra("model", model).putExtra("text", "hello")

    @Test
    fun hostsTheModelNamedByTheModelExtra() {
        // The context is set before the activity is built.
        ComboApplication.context = app
        val activity = Robolectric.buildActivity(SdkActivity::class.java, open(TextModel::class.java.name)).setup().get()
        assertTrue(activity.baseModel is TextModel)
        assertEquals("hello", activity.findViewById<TextView>(android.R.id.text1).text.toString())
    }

    @Test
    fun singleTopStartOfAnotherModelGetsItsOwnHost() {
        ComboApplication.context = app
        val controller = Robolectric.buildActivity(SdkActivity::class.java, open(TextModel::class.java.name)).setup()
        controller.newIntent(open(TextModel::class.java.name).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        // The same model on top is handled in place, and nothing new is started.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        controller.newIntent(open(OtherModel::class.java.name).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        // Another model starts a new SdkActivity that carries that model's name.
        assertEquals(OtherModel::class.java.name, shadowOf(controller.get()).nextStartedActivity.getStringExtra("model"))
    }
}
