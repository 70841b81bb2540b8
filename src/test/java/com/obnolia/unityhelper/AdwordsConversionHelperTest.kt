/*
 * Calls the referrer registration twice and reads the reporter's shared preferences after each
 * call. An intent with no data URI stores no referrer. A VIEW intent whose URI has a referrer
 * query parameter stores that parameter's value.
 */
package com.obnolia.unityhelper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.ads.conversiontracking.AdWordsConversionReporter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdwordsConversionHelperTest {
    @Test
    fun registersTheDeepLinkReferrerAndSkipsAnIntentWithoutLink() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences(AdWordsConversionReporter.PREFS, Context.MODE_PRIVATE)
        AdwordsConversionHelper.AdWordsConversionReporterRegisterReferrer(app, Intent(Intent.ACTION_MAIN))
        assertEquals(null, prefs.getString("referrer", null))
        // The stored value is the referrer query parameter taken from the URI, here gclid_77.
        AdwordsConversionHelper.AdWordsConversionReporterRegisterReferrer(
            app, Intent(Intent.ACTION_VIEW, Uri.parse("bh3://open?referrer=gclid_77")))
        assertEquals("gclid_77", prefs.getString("referrer", null))
    }
}
