/*
 * Turns the user's two consent choices into reports and a stored status. Each button handler sends
 * a tracking event code and an attribution map of granted/denied strings, then calls
 * ConsentManager.setConsentStatus and close(). close() closes the same
 * "ConsentBanner.ManagePreferences" UI the activity looks up.
 */
package com.landaren.combo.ad.consent.manage

import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.ConsentDataReporter
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ConsentManagePreferencesPresenter(currentInterfaceId: String) : BaseInterfacePresenterWithOutSub(currentInterfaceId),IClosable{
    fun onShow() {
        ConsentDataReporter.trackConsent(4)
    }

    fun onSaveClicked(isAcceptAnalytical: Boolean, isAcceptAd: Boolean) {
        // Save and accept
        val eventValue = hashMapOf<String, Any>(
            "analytics" to if (isAcceptAnalytical) "granted" else "denied",
            "advertising" to if (isAcceptAd) "granted" else "denied"
        )
        ConsentDataReporter.trackConsent(5, eventValue)

        ConsentDataReporter.reportAttribution(
            hashMapOf(
                "analytics_storage" to if (isAcceptAnalytical) "granted" else "denied",
                "ad_storage" to if (isAcceptAd || isAcceptAnalytical) "granted" else "denied",
                "ad_user_data" to if (isAcceptAd) "granted" else "denied",
                "ad_personalization" to if (isAcceptAd) "granted" else "denied"
            )
        )
        // The arguments go ad then analytics, which is the reverse of this method's own parameter
        // order.
        ConsentManager.setConsentStatus(true, isAcceptAd, isAcceptAnalytical)
        close()
    }

    fun onAcceptNecessaryClicked() {
        // Accept necessary only
        val eventValue = hashMapOf<String, Any>(
            "analytics" to "denied",
            "advertising" to "denied"
        )
        ConsentDataReporter.trackConsent(6, eventValue)

        ConsentDataReporter.reportAttribution(
            hashMapOf(
                "analytics_storage" to "denied",
                "ad_storage" to "denied",
                "ad_user_data" to "denied",
                "ad_personalization" to "denied"
            )
        )
        // Accepting only the necessary choice stores ads and analytics both as false.
        ConsentManager.setConsentStatus(true, false, false)
        close()
    }

    override fun close() {
        // The normal-close flag is set before the UI is closed and before the callback reports
        // RETURN_CODE_SHOWN with shouldShowEdit set to true.
        ConsentManager.setCloseUINormal(true)
        ReplaceableUIManager.getInterfaceEvent("ConsentBanner.ManagePreferences").closeUI()
        ConsentManager.callback(ConsentManager.RETURN_CODE_SHOWN, "", hashMapOf("shouldShowEdit" to true))
    }
}
