/*
 * Fetches the consent banner configuration from the server while a loading screen is shown, then
 * keeps the result both in memory and in SharedPreferences. getServerConfig prefers the in-memory
 * copy from a successful fetch in this process and otherwise rebuilds the config from the stored
 * values. The cookie status getters and setters use the same preference file and read false when
 * nothing is stored. The setters also mark that the user has made a choice. Callers should let
 * fetchFromServer finish before reading the config if they want fresh server values.
 */
package com.landaren.combo.ad.consent

import android.content.Context
import android.content.SharedPreferences
import com.torvinor.openapi.ComboApplication
import com.google.gson.annotations.SerializedName
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent

object ConsentModel {

    /**
     * Every key below is stored in this one preference file.
     */
    const val SP_NAME = "analytics_consent_sp"
    const val SP_KEY_CONSENT_NEED_SET = "consent_need_set"
    const val SP_KEY_CONSENT_REGION = "consent_region"
    const val SP_KEY_CONSENT_USER_ALREADY_SET = "consent_user_already_set"
    const val SP_KEY_STATUS_ANALYTICS_COOKIES = "status_analytics_cookies"
    const val SP_KEY_STATUS_AD_COOKIES = "status_ad_cookies"


    /**
     * Set only when a fetch succeeds with a non-null body, so it stays null after a failed fetch
     * or before any fetch.
     */
    private var serverConfig: ConsentServerConfig? = null

    /**
     * onFinished runs on both success and failure, after the loading screen is closed, so the
     * caller always continues. A failure leaves the earlier memory and stored values as they were.
     */
    fun fetchFromServer(onFinished: () -> Unit) {
        val event = SimpleLoadingUIEvent()
        // The default loading implementation is registered first, and then the same key is used to
        // show it and later to close it.
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        ReplaceableUIManager.showUserInterface("Common.Loading")

        ComboNetClient.default()
            .requestWithUrlId("getDynamicClientConfig")
            .withRequestConfig { it.sortQueries("check_consent_banner" to "true") }
            .enqueue(object : ComboResponseCallback<ConsentServerConfig>() {
                override fun onFailure(errCode: Int, t: Throwable) {
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                    ConsentDataReporter.h5logReport("fetchFromServer errCode: ${errCode}, msg: ${t.message}")
                    onFinished()
                }

                override fun onSuccess(response: ConsentServerConfig?) {
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                    // A null body still counts as success: nothing is cached, but onFinished still
                    // runs.
                    if (response != null) {
                        serverConfig = response
                        saveConfigToSP(response)
                    }
                    onFinished()
                }
            })
    }


    /**
     * Returns null when there is no application context, so every getter falls back to false and
     * every save does nothing.
     */
    private fun openSP(): SharedPreferences? {
        return ComboApplication.getContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun getUserAlreadySet(): Boolean {
        return openSP()?.getBoolean(SP_KEY_CONSENT_USER_ALREADY_SET, false) ?: false
    }

    fun getAnalyticsCookiesStatus(): Boolean {
        return openSP()?.getBoolean(SP_KEY_STATUS_ANALYTICS_COOKIES, false) ?: false
    }

    /**
     * Saving either cookie status also sets the already-set flag, so getUserAlreadySet returns
     * true after the first choice on either switch. apply writes in the background.
     */
    fun saveAnalyticsCookiesStatus(status: Boolean) {
        val preferences = openSP()
        if (preferences != null) {
            val edit = preferences.edit()
            if (edit != null) {
                edit.putBoolean(SP_KEY_STATUS_ANALYTICS_COOKIES, status)
                edit.putBoolean(SP_KEY_CONSENT_USER_ALREADY_SET, true)
                edit.apply()
            }
        }
    }


    fun getAdCookiesStatus(): Boolean {
        return openSP()?.getBoolean(SP_KEY_STATUS_AD_COOKIES, false) ?: false
    }

    fun saveAdCookiesStatus(status: Boolean) {
        val preferences = openSP()
        if (preferences != null) {
            val edit = preferences.edit()
            if (edit != null) {
                edit.putBoolean(SP_KEY_STATUS_AD_COOKIES, status)
                edit.putBoolean(SP_KEY_CONSENT_USER_ALREADY_SET, true)
                edit.apply()
            }
        }
    }

    private fun saveConfigToSP(data: ConsentServerConfig?) {
        ConsentDataReporter.logI("saveToSP: ${data}")
        // The log line comes before the null check, so a null argument is still logged.
        data ?: return
        val preferences = openSP()
        if (preferences != null) {
            val edit = preferences.edit()
            if (edit != null) {
                edit.putBoolean(SP_KEY_CONSENT_NEED_SET, data.enableConsentBanner)
                edit.putString(SP_KEY_CONSENT_REGION, data.regionCode)
                edit.apply()
            }
        }
    }


    data class ConsentServerConfig(
        @SerializedName("enable_consent_banner") var enableConsentBanner: Boolean = false,
        @SerializedName("region_code") var regionCode: String? = null,
    ) {
        override fun toString(): String {
            return "ConsentServerConfig(enableConsentBanner=$enableConsentBanner, regionCode=$regionCode)"
        }
    }

    /**
     * The config rebuilt from stored values is not cached, so each call without a fetched config
     * reads the preferences again.
     */
    fun getServerConfig(): ConsentServerConfig {
        if (serverConfig != null) {
            return serverConfig!!
        }
        return ConsentServerConfig().apply {
            val preferences = openSP()
            if (preferences != null) {
                enableConsentBanner = preferences.getBoolean(SP_KEY_CONSENT_NEED_SET, false)
                regionCode = preferences.getString(SP_KEY_CONSENT_REGION, null)
            }
            ConsentDataReporter.logI("getConfigFromSP: $this")
        }
    }

}
