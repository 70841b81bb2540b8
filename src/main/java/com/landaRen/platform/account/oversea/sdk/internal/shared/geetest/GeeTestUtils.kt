/*
 * Runs a GeeTest captcha described by an aigis payload and reports exactly one outcome through
 * GeeTestManager.AigisCallback. An entity from parseAigis goes to startGeeTest, which rejects a
 * null or invalid entity and picks version 4 or 3 from data.useV4. It then drives the matching
 * SDK. Both SDK flows report through the private GeeTestCallback. Its single implementation
 * encodes a success and maps closes to onCancel and errors to onFailed.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.geetest

import android.app.Activity
import android.app.Dialog
import android.view.WindowManager
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.geetest.sdk.utils.GT3ServiceNode
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.toBase64String
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.GeeTestManager
import org.json.JSONObject

internal object GeeTestUtils {
    /**
     * A null string makes Gson return null, and malformed JSON throws and is logged here. In both
     * cases the caller gets null, which startGeeTest turns into GEETEST_INVALID_AIGIS.
     */
    fun parseAigis(aigisJson: String?): AigisEntity? {
        return try {
            Gson().fromJson(aigisJson, AigisEntity::class.java)
        } catch (e: Throwable) {
            LogUtils.e("aigis JSON invalid with error: ${e.message}", tag = "torvoVexNonUI/json")
            null
        }
    }

    /**
     * Only an explicit useV4 of true selects version 4. A null entity, null data or a false or
     * missing flag all mean version 3.
     */
    private fun useGeeTest4(aigisEntity: AigisEntity?): Boolean {
        return aigisEntity?.data?.useV4 == true
    }

    /**
     * This uses the same test as startGeeTest, so the reported version always matches the flow
     * that runs.
     */
    fun getGeeTestVersion(aigisEntity: AigisEntity?): String {
        return when {
            useGeeTest4(aigisEntity) -> "4.0"
            else -> "3.0"
        }
    }

    fun startGeeTest(
        activity: Activity,
        aigisEntity: AigisEntity?,
        needSessionId: Boolean,
        callback: GeeTestManager.AigisCallback
    ) {
        // An unusable entity cancels at once without showing any captcha UI.
        if (aigisEntity == null || aigisEntity.isValidAigisEntity().not()) {
            callback.onCancel(InternalErrorCode.GEETEST_INVALID_AIGIS)
        } else {
            val callbackImpl = object : GeeTestCallback {
                override fun onSuccess(result: String) {
                    // On success the SDK result string is turned into bytes and Base64-encoded.
                    // With needSessionId the outcome is "<sessionId>;<encoded result>", and
                    // without it the outcome is the encoded result alone.
                    val secondary = try {
                        val readySecondary = result.toByteArray().toBase64String()
                        if (needSessionId) {
                            "${aigisEntity.sessionId};${readySecondary}"
                        } else {
                            readySecondary
                        }
                    } catch (e: Throwable) {
                        LogUtils.e(
                            "aigis format err with aigis: , error: ${e.message}",
                            tag = "torvoVexNonUI/geetest/start"
                        )
                        e.printStackTrace()
                        callback.onFailed(InternalErrorCode.GEETEST_ENCODE_EXCEPTION, "exception when encode geetest success result")
                        // Leaving here keeps callback.onSuccess from also running after onFailed
                        // has been reported.
                        return
                    }
                    callback.onSuccess(secondary)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.onFailed(code, msg)
                }

                // A user close in either version arrives as onCancel with GEETEST_CANCEL_CLOSE,
                // not as a failure.
                override fun onClosed() {
                    callback.onCancel(InternalErrorCode.GEETEST_CANCEL_CLOSE)
                }
            }

            if (useGeeTest4(aigisEntity)) {
                startGeeTest4(activity, GeeTest4Entity(aigisEntity), callbackImpl)
            } else {
                startGeeTest3(activity, GeeTest3Entity(aigisEntity), callbackImpl)
            }
        }
    }

    /**
     * Version 3 runs in the SDK's custom flow. The payload's JSON is handed over through the
     * listener rather than at setup.
     */
    private fun startGeeTest3(activity: Activity, geeTest3Entity: GeeTest3Entity, callback: GeeTestCallback) {
        val geeTest = GT3GeetestUtils(activity)
        val gt3ConfigBean = GT3ConfigBean()
        // 设置验证模式，1：bind，2：unbind
        gt3ConfigBean.setPattern(1)
        // 是否可以点击其他区域关闭验证码界面
        gt3ConfigBean.setCanceledOnTouchOutside(GeeTestConfig.IS_CANCELED_ON_TOUCH_OUTSIDE)
        // 设置语言
        gt3ConfigBean.setLang(GeeTestConfig.getGEETEST3LANG())
        // 设置加载超时时间
        gt3ConfigBean.setTimeout(GeeTestConfig.TIMEOUT)
        // 设置底层请求超时时间
        gt3ConfigBean.setWebviewTimeout(GeeTestConfig.TIMEOUT)
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA)

        // 设置返回值回调
        gt3ConfigBean.setListener(object : GT3Listener() {
            override fun onButtonClick() {
                // The API1 data is set only when the flow reaches the button step. getGeetest then
                // continues verification with that data.
                gt3ConfigBean.setApi1Json(geeTest3Entity.jsonData)
                geeTest.getGeetest()
            }

            override fun onDialogResult(result: String) {
                // The dialog is dismissed and the SDK instance released before the result is
                // forwarded, so the caller continues with no captcha UI left open.
                geeTest.dismissGeetestDialog()
                geeTest.destory()
                callback.onSuccess(result)
            }

            // These three events are ignored. Success reaches the caller only through
            // onDialogResult.
            override fun onReceiveCaptchaCode(code: Int) {
            }

            override fun onStatistics(value: String) {
            }

            override fun onClosed(which: Int) {
                callback.onClosed()
            }

            override fun onSuccess(value: String) {
            }

            override fun onFailed(gt3ErrorBean: GT3ErrorBean) {
                // The SDK's error details are only logged, and the caller always receives the
                // generic GEETEST_FAILED code.
                LogUtils.w("GeeTest3 onError :$gt3ErrorBean", tag = "torvoVexNonUI/geetest/execute/failed")
                callback.onFailed(InternalErrorCode.GEETEST_FAILED, "geetest failed")
            }
        })

        // init must come before startCustomFlow, because the config bean, listener included, is
        // handed over at init.
        geeTest.init(gt3ConfigBean)
        geeTest.startCustomFlow()
    }

    private fun startGeeTest4(activity: Activity, geeTest4Entity: GeeTest4Entity, callback: GeeTestCallback) {
        // userInfo carries the entity's session-id JSON string, and riskType and the empty loading
        // value come straight from the entity or are constants here.
        val params = mapOf<String, Any>(
            "riskType" to geeTest4Entity.riskType,
            "userInfo" to geeTest4Entity.sessionIdJson,
            "loading" to "",
            "hideSuccess" to true
        )

        val configBuilder = GTCaptcha4Config.Builder()
            .setLanguage(GeeTestConfig.getGEETEST4LANG())
            .setTimeOut(GeeTestConfig.TIMEOUT)
            .setCanceledOnTouchOutside(GeeTestConfig.IS_CANCELED_ON_TOUCH_OUTSIDE)
            .setParams(params)

        // Two API hosts and two static-resource hosts are supplied, each as an ordered list.
        configBuilder.setApiServers(
            arrayOf(
                "gcaptcha4.captchami.com",
                "gcaptcha4.geetest.com"
            )
        )
        configBuilder.setStaticServers(
            arrayOf(
                "static.captchami.com",
                "static.geetest.com"
            )
        )

        configBuilder.setDialogShowListener(
            object : GTCaptcha4Client.OnDialogShowListener {
                // Before the dialog shows, its window is given the hardware-acceleration flag. A
                // null dialog or window is simply skipped.
                override fun actionBeforeDialogShow(dialog: Dialog?) {
                    if (dialog != null) {
                        val window = dialog.window
                        if (window != null) {
                            window.setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            )
                        }
                    }
                }

                override fun actionAfterDialogShow(dialog: Dialog?) {}

                override fun onDialogFocusChanged(dialog: Dialog?, hasFocus: Boolean) {}
            }
        )

        GTCaptcha4Client.getClient(activity)
            .init(geeTest4Entity.gt, configBuilder.build())
            .addOnSuccessListener { status, message ->
                if (status) {
                    callback.onSuccess(message)
                }
            }
            .addOnFailureListener { error: String ->
                val errorCode = try {
                    // The error string is read as JSON for its "code". If the string does not
                    // parse or has no code, it yields 0 and is handled as an ordinary failure.
                    JSONObject(error).getInt("code")
                } catch (e: Throwable) {
                    LogUtils.e(
                        "Geetest4 Missing Error Code in error: $error",
                        tag = "torvoVexNonUI/geetest/execute/failed"
                    )
                    0
                }
                // For example, {"code":-14460} becomes a cancel, while {"code":1} or unparseable
                // text becomes GEETEST_FAILED.
                if (errorCode == GEETEST4_USER_EXIT) {
                    callback.onClosed()
                } else {
                    LogUtils.e("GeeTest4 onError: $error", tag = "torvoVexNonUI/geetest/execute/failed")
                    callback.onFailed(InternalErrorCode.GEETEST_FAILED, "geetest failed")
                }
            }
            .verifyWithCaptcha()
    }

    /**
     * Both SDK flows report through these three methods, and startGeeTest maps them onto
     * AigisCallback.
     */
    private interface GeeTestCallback {
        fun onSuccess(result: String)

        fun onFailed(code: Int, msg: String)

        fun onClosed()
    }

    private data class GeeTest3Entity(
        val jsonData: JSONObject
    ) {
        /**
         * The version 3 data is the whole aigis entity as produced by toJSON.
         */
        constructor(aigis: AigisEntity) : this(
            aigis.toJSON()
        )
    }

    private data class GeeTest4Entity(
        val gt: String,
        val riskType: String,
        val sessionIdJson: String
    ) {
        /**
         * When data is missing, gt and riskType become empty strings rather than null.
         */
        constructor(aigis: AigisEntity) : this(
            aigis.data?.gt ?: "",
            aigis.data?.riskType ?: "",
            aigis.getSessionIdJsonString()
        )
    }

    // GeeTest4 error code reported when the user closes the captcha dialog
    private const val GEETEST4_USER_EXIT = -14460
}
