/*
 * Holds server-driven feature switches for the overseas account flow. init() fetches switch states
 * for supported products and stores the whole response as JSON in preferences. get() reads a
 * three-level chain: the in-memory map first, then the stored JSON, then a bundled asset file.
 * Because init() only writes preferences and clears the memory cache, a call to get() made after a
 * fetch finishes re-parses the fresh data.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.api.getFeatureSwitchApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.FeatureSwitchEntity
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchStatusMap
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.CommUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils

/**
 * 海外动态开关管理器
 * 通过该类可方便获取服务端是否打开了某个功能开关
 */
internal object FeatureSwitchManager {
    /**
     * Memory cache filled by get(); a successful fetch in init() resets it to null so the next
     * get() reloads the stored response.
     */
    private var switchMap: SwitchStatusMap? = null
    private const val assetFileName = "defaultFeatureSwitch.json"

    /**
     * 初始化
     *
     * @param product [LandaDorProducts] 产品渠道
     */
    fun init(product: LandaDorProducts) {
        when (product) {
            // Only these two products fetch switches; every other product returns here and relies
            // on stored or asset data.
            LandaDorProducts.DEFAULT, LandaDorProducts.HOYOLAB -> {}
            else -> return
        }
        // With no API service available, no request is made and existing cached data stays in use.
        val body = getFeatureSwitchApiService() ?: return

        body.getSwitchStatus(appId = TorvoVexInfo.appId, platform = 2).dispatchDefault().subscribeNext({
            LogUtils.i("getSwitchStatus success data: $it")
            TorvoVexInfo.applicationContext?.let { context ->
                switchMap = null
                PreferenceUtils.saveString(context, "feature_switch_map", Gson().toJson(it))
                LogUtils.d("feature switch sp update success")
            }
        }, {
            LogUtils.e("getSwitchStatus error: $it")
        })
    }

    /**
     * Never returns null. It throws if even the asset yields no map.
     */
    fun get(): SwitchStatusMap {
        val localMemory = switchMap

        if (localMemory != null) {
            LogUtils.d("get memory cache feature switch")
            return localMemory
        }

        val responseString =
            TorvoVexInfo.applicationContext?.let {
                PreferenceUtils.getString(
                    it,
                    "feature_switch_map"
                )
            }

        // A missing stored string or malformed JSON ends up in the catch block, leaving switchMap
        // null so the asset fallback runs.
        try {
            LogUtils.d("get sp feature switch")
            val fromJson = Gson().fromJson<CommonResponse<FeatureSwitchEntity>>(
                responseString,
                object : TypeToken<CommonResponse<FeatureSwitchEntity>>() {}.type
            )
            switchMap = fromJson.data?.switchStatusMap
        } catch (e: Exception) {
            LogUtils.e(
                "Failed to parse the feature switch from response: $responseString",
                tag = "torvoVexNonUI/json"
            )
            e.printStackTrace()
        }

        // This asset parse sits outside the try, so a bad or missing asset makes get() throw
        // instead of falling back further.
        if (switchMap == null) {
            LogUtils.d("get asset feature switch")
            val assetFileString = CommUtils.getAssetString(
                TorvoVexInfo.applicationContext,
                assetFileName
            )
            val fromJson = Gson().fromJson<CommonResponse<FeatureSwitchEntity>>(
                assetFileString,
                object : TypeToken<CommonResponse<FeatureSwitchEntity>>() {}.type
            )
            switchMap = fromJson.data?.switchStatusMap
        }

        return switchMap!!
    }
}
