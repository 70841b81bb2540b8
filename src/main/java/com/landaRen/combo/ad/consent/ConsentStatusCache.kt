/*
 * Holds the current consent status of the four Firebase Analytics consent types, together with the
 * GDPR and ad flags, in memory only. On first use it starts from the runtime config: when consent
 * can be skipped, all four are GRANTED and the user is not a GDPR user. Otherwise all four are
 * DENIED and the user is a GDPR user. setConsentStatusCache then replaces the whole state with the
 * user's choices. Nothing here is saved, so every process start begins again from the config
 * default.
 */
package com.landaren.combo.ad.consent

import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus.DENIED
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus.GRANTED
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_PERSONALIZATION
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_STORAGE
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.AD_USER_DATA
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE
import com.landaren.combo.config.ConfigCenter

object ConsentStatusCache {

    /**
     * 各类用户数据授权情况
     */
    var statusMap = linkedMapOf<ConsentType, ConsentStatus>()

    /**
     * 这个字段代表了需要走GDPR逻辑，并不等价于GDPRBanner的显隐和结果
     */
    var isGDPRUser = false

    /**
     * True on the skip path, and later equal to the ad choice passed to setConsentStatusCache.
     */
    var adGranted = false

    /**
     * Runs on the first access to this object, so the runtime config must be readable by then. It
     * is not checked again.
     */
    init {
        if (skipConsent()) {
            // 不需要弹出授权
            statusMap[ANALYTICS_STORAGE] = GRANTED
            statusMap[AD_USER_DATA] = GRANTED
            statusMap[AD_PERSONALIZATION] = GRANTED
            statusMap[AD_STORAGE] = GRANTED
            isGDPRUser = false
            adGranted = true
        } else {
            // 需要弹出授权
            statusMap[ANALYTICS_STORAGE] = DENIED
            statusMap[AD_USER_DATA] = DENIED
            statusMap[AD_PERSONALIZATION] = DENIED
            statusMap[AD_STORAGE] = DENIED
            isGDPRUser = true
            adGranted = false
        }
    }

    fun setConsentStatusCache(isGDPRUser: Boolean, adGranted: Boolean, analyticalGranted: Boolean) {
        val analyticsStorageStatus = if (analyticalGranted) {
            GRANTED
        } else {
            DENIED
        }
        val adDataStatus = if (adGranted) {
            GRANTED
        } else {
            DENIED
        }
        // AD_STORAGE is granted if either choice is granted. For example, analytical true and ad
        // false gives ANALYTICS_STORAGE and AD_STORAGE GRANTED, but AD_USER_DATA and
        // AD_PERSONALIZATION DENIED.
        val adStorageStatus = if (adGranted || analyticalGranted) {
            GRANTED
        } else {
            DENIED
        }
        // Clearing and then putting the keys back keeps the linked map in the same four-key order
        // as init.
        statusMap.clear()
        statusMap[ANALYTICS_STORAGE] = analyticsStorageStatus
        statusMap[AD_USER_DATA] = adDataStatus
        statusMap[AD_PERSONALIZATION] = adDataStatus
        statusMap[AD_STORAGE] = adStorageStatus
        this.isGDPRUser = isGDPRUser
        this.adGranted = adGranted
    }

    /**
     * Reads the config again on every call. A true result means no consent prompt is needed.
     */
    fun skipConsent(): Boolean {
        return ConfigCenter.runtimeConfig().defaultConsentConfig()
    }

    override fun toString(): String {
        return "ConsentStatusCache(statusMap=$statusMap, isGDPRUser=$isGDPRUser, adGranted=$adGranted)"
    }
}
