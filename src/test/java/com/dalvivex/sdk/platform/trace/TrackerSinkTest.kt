/*
 * Checks what two trackers write to the Android log: each test triggers an event, reads the last
 * message logged under the tracker's tag and parses it as JSON.
 */
package com.dalvivex.sdk.platform.trace

import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.landaren.combo.trace.H5LogProxy
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TrackerSinkTest {

    /**
     * last() throws if nothing was logged under the tag, which fails the test.
     */
    private fun lastLog(tag: String) = ShadowLog.getLogsForTag(tag).last().msg

    @Test
    fun payEventCarriesCommonParamsTypeStageAndExt() {
        LoginTrackerHelper.addCountryCommonParam("US")
        // A null language leaves "lang" out of the event altogether, while the country is added as
        // a common parameter.
        LoginTrackerHelper.addLanguageCommonParam(null)
        // Type 2 and stage 6 reach the event as numbers, with the map nested under "ext".
        MDKOSTracker.trackPay(2, 6, hashMapOf("extOrderNum" to "o1"))
        val event = JSONObject(lastLog(MDKOSTracker.TAG))
        assertEquals("US", event.getString("country"))
        assertFalse(event.has("lang"))
        assertEquals("pay", event.getString("target"))
        assertEquals(2, event.getInt("type"))
        assertEquals(6, event.getInt("stage"))
        assertEquals("o1", event.getJSONObject("ext").getString("extOrderNum"))
    }

    @Test
    fun webviewReportDropsTokenQueryAndAddsExtraData() {
        H5LogProxy.setExtraData(mapOf("uid" to "42"))
        // The token query parameter is removed from the reported URL, and the extra data set above
        // is merged into the event.
        WebviewH5Log.h5Report("open", null, mapOf("url" to "https://a.com/p?token=t"))
        // The message starts with "event ", which must be cut off before it parses as JSON.
        val event = JSONObject(lastLog(H5LogProxy.TAG).removePrefix("event "))
        assertEquals("42", event.getString("uid"))
        assertEquals("open", event.getString("event"))
        assertEquals("activity", event.getString("webview_type"))
        // combo_param is itself a JSON string nested inside the event.
        val param = JSONObject(event.getString("combo_param"))
        assertEquals("https://a.com/p", param.getString("url"))
        assertEquals("", param.getString("webview_name"))
    }
}
