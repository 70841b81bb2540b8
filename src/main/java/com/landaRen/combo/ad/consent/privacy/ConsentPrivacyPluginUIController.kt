/*
 * Builds and shows the privacy consent banner. show creates a presenter, registers it as the
 * default privacy UI and fetches the replaceable UI event for the same interface id. It then
 * attaches six labelled elements to that event, shows the event and finally notifies the
 * presenter. The interactive elements forward clicks to the presenter and pass the same event so
 * the presenter can close the banner. Handlers read the presenter field when clicked, not when
 * registered, so they use whatever the latest show call stored.
 */
package com.landaren.combo.ad.consent.privacy

import com.landaren.combo.ad.consent.nativeui.ConsentNativeUIManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ConsentPrivacyPluginUIController {

    /**
     * Null until show runs; click handlers use safe calls, so a click with no presenter does
     * nothing.
     */
    private var presenter: ConsentPrivacyPresenter? = null

    fun show() {
        // The id must match the one passed to getInterfaceEvent below and the prefix of every
        // element id.
        val p = ConsentPrivacyPresenter("ConsentBanner.Privacy")
        this.presenter = p
        ConsentNativeUIManager.registerDefaultConsentPrivacyUI(p)
        val e = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.Privacy")
        registerElements(e)
        e.showUI()
        // Runs only after the UI is shown, so onShow is reported for a banner that was actually
        // displayed.
        presenter?.onShow()
    }

    /**
     * All labels come from MultiLangManager keys, and every element passes the same true and null
     * arguments.
     */
    private fun registerElements(
        e: AbstractComboUIEvent<out IUILifecycle>,
    ) {
        // Title and content are display-only elements
        e.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.Title",
                { _, _ -> },
                MultiLangManager.getString("consent_privacy_title"),
                true,
                null
            )
        )
        e.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.Content",
                { _, _ -> },
                MultiLangManager.getString("consent_privacy_content"),
                true,
                null
            )
        )
        // Clicking this element does not pass the event, so it leaves the banner open.
        e.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.Privacy",
                { _, _ ->
                    presenter?.onPrivacyLinkClicked()
                },
                MultiLangManager.getString("consent_privacy_policy"),
                true,
                null
            )
        )
        e.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.ManagePreferencesButton",
                { _, _ ->
                    presenter?.onManagePreferencesClicked(e)
                },
                MultiLangManager.getString("consent_privacy_manage_preferences"),
                true,
                null
            )
        )
        // The RejectButton id is wired to onAcceptNecessaryClicked, which denies analytics and
        // advertising.
        e.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.RejectButton",
                { _, _ ->
                    presenter?.onAcceptNecessaryClicked(e)
                },
                MultiLangManager.getString("consent_privacy_accept_necessary"),
                true,
                null
            )
        )
        e.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.AcceptButton",
                { _, _ ->
                    presenter?.onAcceptAllClicked(e)
                },
                MultiLangManager.getString("consent_privacy_accept_all"),
                true,
                null
            )
        )
    }
}
