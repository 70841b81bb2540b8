/*
 * Lets an A/B test config store its scene id and config value in shared preferences and read them
 * back. Implementers supply spKey, which prefixes both stored keys, so saveToLocal and
 * loadFromLocal must be given the same spKey to find each other's data.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils

interface IABTestConfigEntity {

    val sceneId: String

    val configValue: String

    val spKey: String

    /**
     * Does nothing if the application context is not yet set; the two values are written as
     * separate entries.
     */
    fun saveToLocal() {
        val appContext = TorvoVexInfo.applicationContext ?: return
        PreferenceUtils.saveString(appContext, SP_NAME, "${spKey}_sceneId", sceneId)
        LogUtils.d("Saved sceneId: $sceneId")
        PreferenceUtils.saveString(appContext, SP_NAME, "${spKey}_configKey", configValue)
        LogUtils.d("Saved configValue: $configValue")
    }

    companion object {

        val SP_NAME = "passport_os_sp"

        /**
         * Gives null when the context is missing, when either key has no value, or when reading
         * throws, so a caller gets both values or neither.
         */
        fun loadFromLocal(spKey: String): Pair<String, String>? {
            try {
                val appContext = TorvoVexInfo.applicationContext ?: return null
                val sceneId = PreferenceUtils.getString(appContext, SP_NAME, "${spKey}_sceneId")
                    ?: return null
                val configValue =
                    PreferenceUtils.getString(appContext, SP_NAME, "${spKey}_configKey")
                        ?: return null
                return sceneId to configValue
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d("Error loading from local storage", e)
                return null
            }
        }
    }
}
