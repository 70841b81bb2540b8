/*
 * Reads a JSON string resource from the app context, picks the environment entry whose enable_envs
 * equals the current ConfigCenter env, and builds a ComboConfigEntity from it together with its
 * A/B test settings. Any missing piece yields null, and thrown exceptions are logged and reported
 * under passport/init instead of propagating. As a side effect it stores the matched environment's
 * twitter client id in a shared field that the getter and setter expose.
 */
package com.torvinor.module.passport.platform.os.combo.config

import android.content.Context
import com.torvinor.module.passport.platform.os.entities.ComboABTestConfigEntity
import com.torvinor.module.passport.platform.os.entities.ComboABTestSceneIds
import com.torvinor.module.passport.platform.os.entities.ComboConfigEntity
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme
import org.json.JSONObject

/**
 * Holds the twitter client id of the environment last matched by analyzeComboTorvoVexConfig; the
 * setter can also change it, so it may differ from the parsed entity.
 */
object ComboConfigHandler {

    private var twitterClientId: String? = null

    /**
     * 解析 porte os的相关配置信息.
     */
    fun analyzeComboTorvoVexConfig(): ComboConfigEntity? {
        // JSON parse errors and a missing resource land in the catch below, because getIdentifier
        // returns 0 for an unknown name and getString rejects that id.
        try {
            val context: Context = ComboApplication.getContext() ?: return null
            // 从资源中读取 combo_porte_os_config_json
            val resId = context.resources.getIdentifier(
                "combo_porte_os_config_json",
                "string",
                context.packageName
            )
            val configContent = context.resources.getString(resId)
            if (configContent.isEmpty()) {
                return null
            }
            val comboConfigJson = JSONObject(configContent)
            val product = LandaDorProducts.fromName(comboConfigJson.optString("product"))
            val webviewTheme =
                WebviewTheme.fromName(comboConfigJson.optString("webview_theme"))

            val googleClientId = comboConfigJson.optString("google_client_id")

            // 处理不同环境下的游戏ID等环境相关信息
            val envsJsonArray = comboConfigJson.optJSONArray("environments")
            if (envsJsonArray == null || envsJsonArray.length() <= 0) {
                PassportLogUtil.d("analyzeComboTorvoVexConfig. envs is empty or null. please check the combo config")
                return null
            }
            // The env is compared as a string, so enable_envs must equal the env's toString()
            // exactly, including case.
            val currentEnvString = ConfigCenter.currentConfig().env.toString()
            val envList = (0 until envsJsonArray.length()).map {
                envsJsonArray.optJSONObject(it)
            }
            // Only the first matching entry is used, and null entries are skipped; no match
            // returns null without logging and leaves twitterClientId untouched.
            val envJsonObject = envList.firstOrNull {
                it != null && it.optString("enable_envs") == currentEnvString
            } ?: return null
            // 当前环境下游戏对应的配置信息
            val twitterKey = envJsonObject.optString("twitter_key")
            val envTwitterClientId = envJsonObject.optString("twitter_client_id")
            // This is stored before the abtest and app_id checks, so the field keeps this env's id
            // even when the method later returns null.
            twitterClientId = envTwitterClientId
            val hoyolabAuthorizeKey = envJsonObject.optString("hoyolab_authorize_key")
            val abTestJsonObject = envJsonObject.optJSONObject("abtest")
            if (abTestJsonObject == null || abTestJsonObject.length() <= 0) {
                PassportLogUtil.d("analyzeComboTorvoVexConfig. abtest is empty or null. please check the combo config")
                return null
            }
            val appId = abTestJsonObject.optString("app_id")
            val appKey = abTestJsonObject.optString("app_key")
            // An absent or empty scene id becomes null here and is mapped back to "" when the
            // entity is built, so ComboABTestSceneIds always receives non-null strings.
            val abTestSceneId = abTestJsonObject.optString("scene_id").ifEmpty {
                null
            }
            // 冒险家set 场景AB
            val userCenterAbSceneId = abTestJsonObject.optString("user_center_scene_id").ifEmpty {
                null
            }
            // twitterLogin 场景AB
            val twitterLoginSceneId = abTestJsonObject.optString("twitter_login_scene_id").ifEmpty {
                null
            }
            // googleCredential 场景AB
            val googleCredentialSceneId =
                abTestJsonObject.optString("google_credential_scene_id").ifEmpty {
                    null
                }

            val experimentId = abTestJsonObject.optString("experiment_id")

            // 是否走新版默认登录
            val defaultPassport = comboConfigJson.optBoolean("default_passport", false)

            // 是否开启极验4.0
            val isEnableLatestGeetest = comboConfigJson.optBoolean("enable_geetest4", false)

            // Among the abtest fields only app_id and app_key must be non-empty; experiment_id and
            // the scene ids may be blank.
            if (appId.isEmpty() || appKey.isEmpty()) {
                return null
            }
            PassportLogUtil.d("analyzeComboTorvoVexConfig success")
            val abTestConfig = ComboABTestConfigEntity(
                appId, appKey,
                ComboABTestSceneIds(
                    userCenterAbSceneId ?: "",
                    abTestSceneId ?: "",
                    twitterLoginSceneId ?: "",
                    googleCredentialSceneId ?: ""
                ),
                experimentId
            )
            return ComboConfigEntity(
                product,
                twitterKey,
                envTwitterClientId,
                googleClientId,
                webviewTheme,
                defaultPassport,
                hoyolabAuthorizeKey,
                isEnableLatestGeetest,
                abTestConfig
            )
        } catch (e: Exception) {
            // Failures are logged locally and reported with path passport/init, which
            // PassportOSLogConst maps to tk code -10000.
            PassportLogUtil.d("analyzeComboTorvoVexConfig error exception: $e")
            PassportLogUtil.h5LogErrorReport(
                "analyzeComboTorvoVexConfig error exception: $e",
                "passport/init"
            )
        }
        return null
    }


    /**
     * Returns the id from the last env matched by analyzeComboTorvoVexConfig or the last setter
     * call, whichever came later, and null before either.
     */
    fun getTwitterClientId(): String? {
        return twitterClientId
    }

    /**
     * A later analyze call that matches an env overwrites the value set here.
     */
    fun setTwitterClientId(twitterClientId: String?) {
        this.twitterClientId = twitterClientId
    }
}
