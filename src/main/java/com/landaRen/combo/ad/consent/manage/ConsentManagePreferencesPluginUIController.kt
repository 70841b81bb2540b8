/*
 * Builds and shows a consent "manage preferences" screen by registering string-keyed elements on a
 * replaceable UI event: a title, a save button, an essential-only button, and title, checkbox and
 * detail rows for essential, analytical and advertising cookies. show() resets state, creates the
 * presenter, registers the default native UI, fetches the interface event under the same id,
 * registers every element group, shows the UI and then calls presenter.onShow(). Click callbacks
 * read checkbox state back from the elements manager and forward it to the presenter. Every method
 * first asks the hotfix director whether its own index is redirected and, if so, dispatches there
 * and skips its body.
 */
package com.landaren.combo.ad.consent.manage

import com.landaren.combo.ad.consent.ConsentDataReporter
import com.landaren.combo.ad.consent.ConsentModel
import com.landaren.combo.ad.consent.nativeui.ConsentNativeUIManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import org.json.JSONException

class ConsentManagePreferencesPluginUIController {
    /**
     * Replaced with a new instance on each show() call; callbacks reach it through safe calls, so
     * they do nothing if it is null.
     */
    private var presenter: ConsentManagePreferencesPresenter? = null

    /**
     * These three flags are cleared by reset() at the start of every show().
     */
    private var essentialDetailShown = false
    private var personalDetailShown = false
    private var adDetailShown = false

    companion object {
        // Hotfix hook; when set, it may redirect the methods of this class.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun reset() {
        val director = m__m
        // Index 0 identifies reset() to the director; each method in this class uses its own
        // index, from 0 to 6.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        essentialDetailShown = false
        personalDetailShown = false
        adDetailShown = false
    }

    fun show(): ConsentManagePreferencesPresenter {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            // The dispatched result is cast to a non-null presenter, so a redirect returning null
            // or another type throws here.
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as ConsentManagePreferencesPresenter
        }
        reset()

        // The presenter and the interface event are both keyed by this id, so the two strings must
        // stay identical.
        presenter = ConsentManagePreferencesPresenter("ConsentBanner.ManagePreferences")
        // The presenter is registered as the default native UI before the event for the same id is
        // looked up.
        ConsentNativeUIManager.registerDefaultConsentManagePreferencesUI(presenter!!)
        val renderUIEvent = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.ManagePreferences")

        // All element groups are registered before showUI(), so the save and detail callbacks can
        // find checkboxes and content elements by id once the screen is visible.
        registerCommonElements(renderUIEvent)
        registerEssentialElements(renderUIEvent)
        registerAnalyticalElements(renderUIEvent)
        registerAdElements(renderUIEvent)

        renderUIEvent.showUI()
        // onShow() runs only after the UI has been asked to show.
        presenter!!.onShow()
        return presenter!!
    }

    private fun registerCommonElements(renderUIEvent: AbstractComboUIEvent<out IUILifecycle>) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, renderUIEvent)
            return
        }
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.Title",
                { _, _ -> },
                MultiLangManager.getString("consent_preferences_title"), true, null)
        )
        // The save callback reads both checkboxes at click time rather than their initial values,
        // relying on the checkbox callbacks having written each toggle into isChecked.
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.SavePreferencesButton",
                { _, _ ->
                    val analyticalCheckBoxChecked =
                        renderUIEvent.elementsManager().getElement("ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox").isChecked
                    val adCheckBoxChecked =
                        renderUIEvent.elementsManager().getElement("ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox").isChecked
                    // The essential checkbox is not read; only the analytical and advertising
                    // states are passed, in that order.
                    presenter?.onSaveClicked(analyticalCheckBoxChecked, adCheckBoxChecked)
                }, MultiLangManager.getString("consent_preferences_save_and_accept"), true, null)
        )
        // Despite its id, this element calls onAcceptNecessaryClicked and is labelled with the
        // accept-essential string.
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.RejectButton",
                { _, _ ->
                    presenter?.onAcceptNecessaryClicked()
                }, MultiLangManager.getString("consent_preferences_accept_essential"), true, null)
        )
    }

    private fun registerAdElements(renderUIEvent: AbstractComboUIEvent<out IUILifecycle>) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, renderUIEvent)
            return
        }
        // Title and description elements get no-op callbacks; they only carry localized text.
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.AdvertisingCookiesTitle",
                { _, _ -> },
                MultiLangManager.getString("consent_preferences_advertising_text"), true, null)
        )
        // The element text is the literal "enable", unlike the essential checkbox, which uses
        // "disable".
        renderUIEvent.elementsManager().registerElement(ComboElementFactory.baseElement(
            "ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox",
            { param, _ ->
                try {
                    // The UI sends a JSON object whose "checked" value is mirrored into the
                    // element; a missing or non-boolean value raises JSONException, which is
                    // reported and leaves isChecked unchanged, while a null param throws from the
                    // !! and is not caught here.
                    val checked = param!!.getBoolean("checked")
                    renderUIEvent.elementsManager().getElement("ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox")
                        .isChecked = checked
                } catch (e: JSONException) {
                    ConsentDataReporter.h5logReport("showManagePreferencesDialog ADVERTISING_COOKIES_CHECKBOX JSONException: ${e.message}")
                }

            },
            "enable", true, null
        ).apply {
            // Initial state: before the user has saved a choice the box starts checked, for
            // example true on first display; afterwards it shows the stored advertising status, so
            // a saved false reopens unchecked.
            isChecked = if (ConsentModel.getUserAlreadySet()) ConsentModel.getAdCookiesStatus() else true
        })
        // All three detail buttons start with the show-details label, which updateDetailUI uses to
        // decide which message to send.
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.AdvertisingCookiesDetailButton",
                { _, _ ->
                    updateDetailUI(
                        renderUIEvent,
                        "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailButton",
                        "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailContent"
                    )
                }, MultiLangManager.getString("consent_preferences_show_details"), true, null)
        )
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.AdvertisingCookiesDetailContent",
                { _, _ -> },
                MultiLangManager.getString("consent_preferences_advertising_description"), true, null)
        )
    }

    private fun registerAnalyticalElements(renderUIEvent: AbstractComboUIEvent<out IUILifecycle>) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, renderUIEvent)
            return
        }
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.AnalyticalCookiesTitle",
                { _, _ -> },
                MultiLangManager.getString("consent_preferences_analytical_text"), true, null)
        )
        // Same contract as the advertising checkbox: the UI reports "checked" in JSON and the
        // callback copies it into isChecked for the save button to read.
        renderUIEvent.elementsManager().registerElement(ComboElementFactory.baseElement(
            "ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox",
            { param, _ ->
                try {
                    val checked = param!!.getBoolean("checked")
                    renderUIEvent.elementsManager().getElement("ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox")
                        .isChecked = checked
                } catch (e: JSONException) {
                    ConsentDataReporter.h5logReport("showManagePreferencesDialog ANALYTICAL_COOKIES_CHECKBOX JSONException: ${e.message}")
                }
            },
            "enable", true, null
        ).apply { isChecked = if (ConsentModel.getUserAlreadySet()) ConsentModel.getAnalyticsCookiesStatus() else true })
        // Passes its own id and the id of the analytical content element so updateDetailUI can
        // relabel this button and target that content.
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.AnalyticalCookiesDetailButton",
                { _, _ ->
                    updateDetailUI(
                        renderUIEvent,
                        "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailButton",
                        "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailContent"
                    )
                }, MultiLangManager.getString("consent_preferences_show_details"), true, null
            )
        )
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.AnalyticalCookiesDetailContent",
                { _, _ -> },
                MultiLangManager.getString("consent_preferences_analytical_description"), true, null)
        )
    }

    private fun registerEssentialElements(renderUIEvent: AbstractComboUIEvent<out IUILifecycle>) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, renderUIEvent)
            return
        }
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.EssentialCookiesTitle",
                { _, _ -> },
                MultiLangManager.getString("consent_preferences_essential_text"), true, null)
        )
        // The essential checkbox is forced checked and its callback ignores input, so its state
        // never changes through this controller.
        renderUIEvent.elementsManager().registerElement(ComboElementFactory.baseElement(
            "ConsentBanner.ManagePreferences.EssentialCookiesCheckBox",
            { _, _ -> },
            "disable", true, null
        ).apply { isChecked = true })
        // Toggles the essential description the same way as the other two categories.
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.EssentialCookiesDetailButton",
                { _, _ ->
                    updateDetailUI(
                        renderUIEvent,
                        "ConsentBanner.ManagePreferences.EssentialCookiesDetailButton",
                        "ConsentBanner.ManagePreferences.EssentialCookiesDetailContent"
                    )
                }, MultiLangManager.getString("consent_preferences_show_details"), true, null))
        renderUIEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement("ConsentBanner.ManagePreferences.EssentialCookiesDetailContent",
                { _, _ -> },
                MultiLangManager.getString("consent_preferences_essential_description"), true, null)
        )
    }

    private fun updateDetailUI(
        renderUIEvent: AbstractComboUIEvent<out IUILifecycle>,
        detailButtonElement: String,
        detailContentElement: String,
    ) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, renderUIEvent, detailButtonElement, detailContentElement)
            return
        }
        // The message payload is a one-item JSON array holding the content element id, for example
        // ["ConsentBanner.ManagePreferences.EssentialCookiesDetailContent"].
        val handleElements = JSONArray()
        handleElements.put(detailContentElement)
        // The label is read once, before it is changed, so both the message choice and the relabel
        // below decide from the same old text.
        val currentText =
            renderUIEvent.elementsManager().getElement(detailButtonElement).text
        // Message 1 is sent when the label reads show-details and message 2 otherwise; a first
        // click on a freshly registered button therefore sends 1, and the next click sends 2.
        if (currentText == MultiLangManager.getString("consent_preferences_show_details")) {
            renderUIEvent.notifyMessage(1, handleElements.toString())
        } else {
            renderUIEvent.notifyMessage(2, handleElements.toString())
        }
        // Toggle the button label between "show" and "hide" details
        val detailButton = renderUIEvent.elementsManager().getElement(detailButtonElement)
        // After that first click the label becomes the hide-details string, so any label other
        // than the exact show-details text is treated as the hide state.
        if (currentText == MultiLangManager.getString("consent_preferences_show_details")) {
            detailButton.text = MultiLangManager.getString("consent_preferences_hide_details")
        } else {
            detailButton.text = MultiLangManager.getString("consent_preferences_show_details")
        }
        // Only the relabelled button goes to updateUI; the content element is addressed only
        // through the notifyMessage payload.
        val uiNeedUpdate = ArrayList<ComboElement>()
        uiNeedUpdate.add(detailButton)
        renderUIEvent.updateUI(uiNeedUpdate)
    }
}
