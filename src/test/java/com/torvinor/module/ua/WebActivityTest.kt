/*
 * Opens WebActivity once per agreement type and reads the URL its web view loaded. Types 1, 2, 4
 * and 5 load a UADomain base followed by a query built from UAContext. Types 3 and 6 load the URL
 * passed in their own extra, unchanged.
 */
package com.torvinor.module.ua

import android.content.Intent
import com.torvinor.module.ua.constants.UADomain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * Builds a fresh activity on every call; when extra is given, it adds one string extra next to
     * agreement_type.
     */
    private fun open(type: Int, extra: Pair<String, String>? = null): String? {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("agreement_type", type)
        extra?.let { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // Reads the shadow of the inner web view, so null means no page was loaded.
        return shadowOf(activity.webView!!.webView).lastLoadedUrl
    }

    @Test
    fun eachAgreementTypeOpensItsPage() {
        // Every built-in page expects this same query, with the parameters in this order.
        val query = "app_id=${UAContext.getAppId()}&lang=${UAContext.getLanguage()}&channel_id=${UAContext.getChannelId()}&biz=${UAContext.getGameBiz()}"
        assertEquals(UADomain.userAgreement + query, open(1))
        assertEquals(UADomain.privateAgreement + query, open(2))
        assertEquals(UADomain.minorsAgreement + query, open(4))
        assertEquals(UADomain.thirdPrivacy + query, open(5))
        assertEquals("https://m.example/marketing", open(3, "marketing_agreement_url" to "https://m.example/marketing"))
        assertEquals("https://t.example/privacy", open(6, "outer_third_Party_url" to "https://t.example/privacy"))
    }
}
