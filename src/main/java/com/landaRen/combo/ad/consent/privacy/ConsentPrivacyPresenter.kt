/*
 * Handles the actions taken on the privacy consent banner. Accept-all and accept-necessary follow
 * the same order of steps. They track the choice, report four attribution consent signals, set
 * ConsentManager status, close the banner and then send the shown callback. Manage preferences
 * opens the preferences dialog before closing the banner and sends no callback. The privacy link
 * only opens a web page and leaves the banner open.
 */
package com.landaren.combo.ad.consent.privacy

import com.landaren.combo.ad.consent.ConsentDataReporter
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.combo.plugin.ui.IUILifecycle
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.web.WebManager

class ConsentPrivacyPresenter(
    currentInterfaceId: String,
) : BaseInterfacePresenterWithOutSub(currentInterfaceId) {

    fun onShow() {
        ConsentDataReporter.trackConsent(1)
    }

    /**
     * Grants analytics, ad storage, ad user data and ad personalization, then sets all three
     * status flags to true.
     */
    fun onAcceptAllClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        ConsentDataReporter.trackConsent(
            2,
            hashMapOf("analytics" to "granted", "advertising" to "granted")
        )
        ConsentDataReporter.reportAttribution(
            hashMapOf(
                "analytics_storage" to "granted",
                "ad_storage" to "granted",
                "ad_user_data" to "granted",
                "ad_personalization" to "granted"
            )
        )
        ConsentManager.setConsentStatus(true, true, true)
        closeUINormal(event)
        ConsentManager.callback(ConsentManager.RETURN_CODE_SHOWN, "", hashMapOf("shouldShowEdit" to true))
    }

    /**
     * Denies all four attribution signals. Only the first status flag stays true, so this differs
     * from accept-all in the last two flags.
     */
    fun onAcceptNecessaryClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        ConsentDataReporter.trackConsent(
            7,
            hashMapOf("analytics" to "denied", "advertising" to "denied")
        )
        ConsentDataReporter.reportAttribution(
            hashMapOf(
                "analytics_storage" to "denied",
                "ad_storage" to "denied",
                "ad_user_data" to "denied",
                "ad_personalization" to "denied"
            )
        )
        ConsentManager.setConsentStatus(true, false, false)
        closeUINormal(event)
        ConsentManager.callback(ConsentManager.RETURN_CODE_SHOWN, "", hashMapOf("shouldShowEdit" to true))
    }

    /**
     * The dialog is requested before the banner closes, and no ConsentManager callback is sent
     * here.
     */
    fun onManagePreferencesClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        ConsentDataReporter.trackConsent(3)
        ConsentManager.showManagePreferencesDialog(true)
        closeUINormal(event)
    }

    fun onPrivacyLinkClicked() {
        val url = MDKOverSeaDomain.getConsentPrivacyAgreementUrl()
        WebManager.getInstance().load(url, "", null, 1, "", false)
    }

    /**
     * The normal-close flag is set before closeUI runs. With a null event only the flag is set and
     * nothing is closed.
     */
    private fun closeUINormal(event: AbstractComboUIEvent<out IUILifecycle>?) {
        ConsentManager.setCloseUINormal(true)
        event?.closeUI()
    }
}
