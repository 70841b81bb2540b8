/*
 * Tests the two loading indicators. The first test shows and hides PassportProgressHelper's
 * loading toast through a registered CommonLoadingToastUIEvent. It then checks that after the
 * current activity finishes, a further show call never reaches that event. The second test checks
 * that a ProgressDialog opened by DialogHelper is closed by ProgressViewUtils.hide on the same
 * activity.
 */
package com.dalvivex.sdk.platform.coordinator

import android.app.Activity
import com.dalvivex.sdk.platform.common.utils.DialogHelper
import com.dalvivex.sdk.platform.module.login.passport.PassportProgressHelper
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoadingUITest {
    /**
     * Records what the loading event shows and when it closes, in order.
     */
    private val calls = mutableListOf<String>()

    /**
     * Sets ComboApplication.currentActivity, which the helpers need so they have a screen to show
     * on.
     */
    private fun startActivity(): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().also { ComboApplication.currentActivity = it }

    @Test
    fun loadingToastShowsTheNoticeThroughTheRegisteredEventAndCloses() {
        val activity = startActivity()
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : CommonLoadingToastUIEvent() {
            override fun show() { calls += "show " + findElementById("Common.LoadingToast.Notice").text }
            override fun close() { calls += "close" }
        })
        val helper = PassportProgressHelper()
        // Show and then hide should reach the registered event exactly once each, giving "show
        // wait" then "close".
        helper.showProgressWithLoading("wait")
        helper.hideProgressWithLoading()
        assertEquals(listOf("show wait", "close"), calls)
        // Once the activity is finished, a new helper's show does not reach the event, so the log
        // stays at two entries.
        activity.finish()
        PassportProgressHelper().showProgressWithLoading("late")
        assertEquals(2, calls.size)
    }

    @Test
    fun dialogHelperShowsAProgressDialogThatProgressViewUtilsHides() {
        val activity = startActivity()
        DialogHelper(activity).showDialog("busy")
        // The latest dialog Robolectric saw is the one DialogHelper opened; the cast also checks
        // its type.
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(dialog.isShowing)
        // Hiding through ProgressViewUtils closes the dialog that DialogHelper opened on the same
        // activity.
        ProgressViewUtils.hide(activity)
        assertFalse(dialog.isShowing)
    }
}
