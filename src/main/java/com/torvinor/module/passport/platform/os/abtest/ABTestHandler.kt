/*
 * Fetches A/B test configuration from the remote "abtestUrl" endpoint and keeps the results for
 * the passport module. The deprecated path hands each result's config string and a Porte-login
 * flag to a caller-supplied callback, and has helpers that store that string in preferences and
 * read it back. The newer path sends a signed request built by generateParams and sends each
 * returned entity, by its configId, to one of three properties whose setters persist the value.
 * Each fetch calls ComboInitResponseCallback.startLock before it enqueues the request and calls
 * countDownLock once in both onSuccess and onFailure. The properties load stored results on a read
 * that finds them null.
 */
package com.torvinor.module.passport.platform.os.abtest

import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABGoogleCredentialConfigEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABGoogleCredentialConfigEntity.GoogleLoginType
import com.torvinor.module.passport.platform.os.abtest.ABTwitterLoginTypeConfigEntity.TwitterLoginType
import com.torvinor.module.passport.platform.os.abtest.ABUserCenterConfigEntity.UserCenterType
import com.torvinor.module.passport.platform.os.entities.ComboABTestConfigEntity
import com.torvinor.module.passport.platform.os.entities.ComboABTestSceneIds
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABTestEntity
import org.json.JSONObject

internal object ABTestHandler {
    const val TAG = "ABTestHandler"
    /**
     * @description: 读取本地缓存的AB TEST结果，无缓存时返回默认值
     */
    @Synchronized
    @Deprecated("Will be Deprecated After [PassportPlatformOSHandler.defaultPassport] Apply")
    fun loadLocalABTestCache(
        configId: String,
        deviceId: String,
        defaultPassport: Boolean
    ): Boolean {
        // Returns false when there is no context or when reading or parsing throws. A missing or
        // empty cached string returns defaultPassport, so only a stored string is judged by
        // isPorteLoginOpen.
        return try {
            val context = ComboApplication.getContext() ?: return false
            // The key joins configId and deviceId with an underscore, so "cfg1" and "dev9" give
            // "cfg1_dev9" in the "passport_os_sp" store; saveABTestResultToLocalCache writes to
            // the same key.
            val configStr = PreferenceUtils.getString(
                context,
                "passport_os_sp",
                configId + "_" + deviceId
            )
            when {
                configStr.isNullOrEmpty() -> defaultPassport
                else -> {
                    isPorteLoginOpen(configStr).also {
                        PassportLogUtil.d("loadLocalABTestCache. isPorteLoginOpen: $it")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PassportLogUtil.d("loadLocalABTestCache error", e)
            false
        }
    }

    /**
     * @description: 保存ABTEST结果到本地
     */
    @Synchronized
    @Deprecated("Will be Deprecated After [PassportPlatformOSHandler.defaultPassport] Apply")
    fun saveABTestResultToLocalCache(configId: String, deviceId: String, configStr: String) {
        // With no context the method returns early, so nothing is saved or logged.
        val context = ComboApplication.getContext() ?: return
        PreferenceUtils.saveString(
            context,
            "passport_os_sp",
            configId + "_" + deviceId,
            configStr
        )
        PassportLogUtil.d("saveABTestResultToLocalCache. configStr: $configStr")
    }

    @Deprecated("Will be Deprecated After [PassportPlatformOSHandler.defaultPassport] Apply")
    fun fetchABTestFromServer(
        appId: String,
        appKey: String,
        uid: String,
        experimentId: String? = "",
        sceneId: String? = "",
        successAction: (configStr: String?, isPorteLoginOpen: Boolean) -> Unit
    ) {
        val params = hashMapOf<String, Any?>()

        // 下面的参数不能变，否则签名比配
        val info = "experiment_id=$experimentId&scene_id=$sceneId&uid=$uid&key=$appKey"
        // The server checks this signature, so the field names and their order in info must not
        // change. A null experimentId or sceneId is written into the string as the text "null".
        val sign = MD5Utils.toMD5(info)
        // experimentId and appKey go into the signature only and are not sent as parameters.
        params["app_id"] = appId
        params["app_sign"] = sign
        params["uid"] = uid
        params["scene_id"] = sceneId
        PassportLogUtil.d("startABTestRequest params = $params")
        // Every path out of the request must call countDownLock once to balance this startLock;
        // both callbacks below do so.
        ComboInitResponseCallback.startLock()

        ComboNetClient
            .default()
            .requestWithUrlId("abtestUrl")
            .withRequestConfig { it.post(params) }
            .enqueue(object : ComboResponseCallback<List<ABTestEntity>>() {
                override fun onSuccess(response: List<ABTestEntity>?) {
                    PassportLogUtil.d("startABTestRequest onSuccess $response")
                    if (response != null) {
                        // successAction runs once for each non-null entity, so a list with three
                        // entries calls it three times, and a null or empty response never calls
                        // it.
                        for (abTestEntity in response.filterNotNull()) {
                            val configStr = abTestEntity.configs.toString()
                            // The config string is parsed as JSON, and only a "loginType" of
                            // "porte" gives true.
                            val isPorteLoginOpen = isPorteLoginOpen(configStr)
                            PassportLogUtil.d("fetchABTestFromServer success, isABTestOpen:$isPorteLoginOpen")
                            successAction(configStr, isPorteLoginOpen)
                        }
                    }
                    ComboInitResponseCallback.countDownLock()
                }

                // On failure the callback is not invoked; the error is logged and also reported
                // under the "passport/init/abtest" path.
                override fun onFailure(errCode: Int, t: Throwable) {
                    PassportLogUtil.d("startABTestRequest onFailure errCode = $errCode", t)
                    PassportLogUtil.h5LogErrorReport(
                        "startABTestRequest onFailure errCode = $errCode", "passport/init/abtest"
                    )
                    ComboInitResponseCallback.countDownLock()
                }
            })
    }

    // 客户端实验，每次都请求拉取AB TEST
    fun fetchABTestFromServer(abTestConfig: ComboABTestConfigEntity, deviceId: String) {
        // The device id serves as the uid, both in the signature and in the request.
        val params = generateParams(deviceId, abTestConfig.appId, abTestConfig.appKey, abTestConfig.sceneIds)

        PassportLogUtil.i("ABTestHandler startABTestRequest params = $params")
        ComboInitResponseCallback.startLock()

        ComboNetClient
            .default()
            .requestWithUrlId("abtestUrl")
            .withRequestConfig { it.post(params) }
            .enqueue(object : ComboResponseCallback<List<ABTestEntity>>() {
                override fun onSuccess(response: List<ABTestEntity>?) {
                    if (null != response) {
                        for (abTestEntity in response) {
                            PassportLogUtil.i("ABTestHandler, get AB test response: abTestEntity $abTestEntity")

                            // The branches are tried in order, so if two scene ids are equal only
                            // the first matching branch runs. Entities that match none of the
                            // three are only logged.
                            when (abTestEntity?.configId) {
                                abTestConfig.sceneIds.userCenterSceneId -> {
                                    // Assigning goes through the property setter, which also
                                    // persists the value with saveToLocal. The raw value is read
                                    // from configs under the type's AB key, cast to String?, and
                                    // converted by fromValue.
                                    userCenterConfig = ABUserCenterConfigEntity(
                                        abTestEntity.configId,
                                        UserCenterType.fromValue(
                                            abTestEntity.configs[UserCenterType.getABKey()] as String?
                                        )
                                    )
                                    PassportLogUtil.d("ABTestHandler, get AB test response: userCenterType $userCenterConfig")
                                }

                                // Fills twitterLoginTypeConfig the same way, using the Twitter
                                // type's AB key.
                                abTestConfig.sceneIds.twitterLoginSceneId -> {
                                    twitterLoginTypeConfig = ABTwitterLoginTypeConfigEntity(
                                        abTestEntity.configId,
                                        TwitterLoginType.fromValue(
                                            abTestEntity.configs[TwitterLoginType.getABKey()] as String?
                                        )
                                    )
                                    PassportLogUtil.d("ABTestHandler, get AB test response: userCenterType $twitterLoginTypeConfig")
                                }

                                // Fills googleLoginTypeConfig the same way, using the Google
                                // type's AB key.
                                abTestConfig.sceneIds.googleCredentialSceneId -> {
                                    googleLoginTypeConfig = ABGoogleCredentialConfigEntity(
                                        abTestEntity.configId,
                                        GoogleLoginType.fromValue(
                                            abTestEntity.configs[GoogleLoginType.getABKey()] as String?
                                        )
                                    )
                                    PassportLogUtil.d("ABTestHandler, get AB test response: GoogleLoginType $googleLoginTypeConfig")
                                }

                                else -> {
                                    PassportLogUtil.d(
                                        "ABTestHandler, please check if the scene: ${abTestEntity?.configId} " +
                                            "need to be implemented, abTestEntity $abTestEntity"
                                    )
                                }
                            }
                        }
                    }
                    // Runs after the loop even when the response is null, so the lock is always
                    // released on success.
                    ComboInitResponseCallback.countDownLock()
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    PassportLogUtil.d(
                        "ABTestHandler startABTestRequest onFailure errCode = $errCode",
                        t
                    )
                    PassportLogUtil.h5LogErrorReport(
                        "ABTestHandler startABTestRequest onFailure errCode = $errCode",
                        "passport/init/abtest"
                    )
                    ComboInitResponseCallback.countDownLock()
                }
            })
    }

    private fun generateParams(
        deviceId: String,
        appId: String,
        appKey: String,
        sceneIds: ComboABTestSceneIds,
        experimentId: String = ""
    ): HashMap<String, Any> {
        // The scene_id field and the signature both use the string form of the whole sceneIds
        // object, so both must use the same text.
        val sceneId = sceneIds.toString()
        // 下面的参数不能变，否则签名不对
        val sign = MD5Utils.toMD5(
            "experiment_id=$experimentId&scene_id=$sceneId&uid=$deviceId&key=$appKey"
        )

        // 游戏ID
        val gameBizMap = mapOf(
            "k" to "game_biz",
            "v" to ConfigCenter.currentConfig().gameBiz
        )
        // 平台类型
        val clientTypeMap = mapOf(
            "k" to "client_type",
            "v" to "${ConfigCenter.runtimeConfig().load("client_type")}"
        )
        // 设备型号
        val deviceModelTypeMap = mapOf(
            "k" to "device_model",
            "v" to DeviceUtils.getDeviceModel()
        )
        // 设备版本
        val deviceVersionTypeMap = mapOf(
            "k" to "os_version",
            "v" to DeviceUtils.getDeviceVersion()
        )
        // Extra targeting attributes are sent as a list of k/v maps in this order: game_biz,
        // client_type, device_model, os_version.
        val params = arrayListOf(gameBizMap, clientTypeMap, deviceModelTypeMap, deviceVersionTypeMap)

        // appKey is used only inside the signature and is not sent itself.
        return hashMapOf(
            "app_id" to appId,
            "app_sign" to sign,
            "uid" to deviceId,
            "scene_id" to sceneId,
            "params" to params
        )
    }

    /**
     * @description: PORTE登录是否开启
     */
    @Deprecated("Will be Deprecated After [PassportPlatformOSHandler.defaultPassport] Apply")
    private fun isPorteLoginOpen(configStr: String?): Boolean {
        return try {
            // A null configStr gives a null loginType and so false. Malformed JSON throws, which
            // is caught, logged, reported and returns false. For example, {"loginType":"porte"}
            // gives true, while "Porte" gives false because the comparison is case-sensitive.
            val loginType = configStr?.let {
                JSONObject(it)
            }?.optString("loginType")
            loginType == "porte"
        } catch (e: Exception) {
            PassportLogUtil.d("isPorteLoginOpen error", e)
            PassportLogUtil.h5LogErrorReport(
                "isPorteLoginOpen error", "passport/init"
            )
            false
        }
    }

    /**
     * A read that finds the field null loads the stored result and caches it; if the load also
     * returns null, every later read tries again. A non-null assignment is stored and persisted.
     * Assigning null clears only the in-memory value, so the next read reloads from storage. The
     * three properties below follow the same pattern.
     */
    var loginTypeConfigEntity: ABLoginTypeConfigEntity? = null
        get() = field ?: ABLoginTypeConfigEntity.loadABTestResult().also { field = it }
        set(value) {
            field = value
            value?.saveToLocal()
        }

    /**
     * Set by the user center branch of fetchABTestFromServer.
     */
    var userCenterConfig: ABUserCenterConfigEntity? = null
        get() = field ?: ABUserCenterConfigEntity.loadABTestResult().also { field = it }
        set(value) {
            field = value
            value?.saveToLocal()
        }

    /**
     * Set by the Twitter login branch of fetchABTestFromServer.
     */
    var twitterLoginTypeConfig: ABTwitterLoginTypeConfigEntity? = null
        get() = field ?: ABTwitterLoginTypeConfigEntity.loadABTestResult().also { field = it }
        set(value) {
            field = value
            value?.saveToLocal()
        }

    /**
     * Set by the Google credential branch of fetchABTestFromServer.
     */
    var googleLoginTypeConfig: ABGoogleCredentialConfigEntity? = null
        get() = field ?: ABGoogleCredentialConfigEntity.loadABTestResult().also { field = it }
        set(value) {
            field = value
            value?.saveToLocal()
        }
}
