/*
 * Receives result notifications from a web page, ignores calls from any WebView but its own, and
 * reads the type string, retcode and data object from the request. On the main thread it matches
 * the type against ResultCallbackType's wire strings. It passes the matched constant, the retcode
 * (-1 when absent) and the data to the IWebNotifyBridgeCallback given at construction, and only
 * logs types that match nothing.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * Forwards result notifications from the web page to [IWebNotifyBridgeCallback] on the main thread.
 */
internal class WebNotifyBridge(
    private val originalWebView: WebView,
    private val callback: IWebNotifyBridgeCallback,
) : BaseCallbackBridge() {

    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (originalWebView != webView) {
            LogUtils.e("WebNotifyBridge is invoked from different webview, data=$requestData, callback=$callbackName")
            return
        }
        LogUtils.d("WebNotifyBridge.invoke is called, request=$requestData, callback=$callbackName")
        // A missing type becomes an empty string, which matches no constant and ends in the else
        // branch. optInt's fallback of -1 covers a missing retcode, and the later ?: -1 covers a
        // null requestData.
        val type = requestData?.optString("type")
        val retCode = requestData?.optInt("retcode", -1)
        // Null when the key is missing or its value is not a JSON object; it is passed on as is.
        val data = requestData?.optJSONObject("data")
        // Posting moves the dispatch onto the main thread, so onResultCallbackResult runs there
        // whatever thread invoke was called on.
        Handler(Looper.getMainLooper()).post {
            // Each branch compares the type with one constant's typeStr by exact, case-sensitive
            // string equality; for example "bind_thirdparty" selects BIND_THIRD, while
            // "Bind_Thirdparty" falls through to else.
            when {
                type == ResultCallbackType.FORGOT_PASSWORD.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.FORGOT_PASSWORD,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.SECURITY_VERIFICATION.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.SECURITY_VERIFICATION,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.BIND_EMAIL.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.BIND_EMAIL,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.EMAIL_REGISTER.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.EMAIL_REGISTER,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.REAL_NAME.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.REAL_NAME,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.GAME_AUTH.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.GAME_AUTH,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.DELETE_ACCOUNT.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.DELETE_ACCOUNT,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.SWITCH_ACCOUNT.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.SWITCH_ACCOUNT,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.CHANGE_PASSWORD.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.CHANGE_PASSWORD,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.AGE_VERIFY.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.AGE_VERIFY,
                        retCode ?: -1,
                        data,
                    )
                }

                type == ResultCallbackType.BIND_THIRD.typeStr -> {
                    callback.onResultCallbackResult(
                        ResultCallbackType.BIND_THIRD,
                        retCode ?: -1,
                        data,
                    )
                }

                else -> {
                    // An unrecognised type calls nothing on the callback and is only logged.
                    LogUtils.e("WebNotifyBridge.invoke error: Unknown type $type. retCode=${retCode ?: -1}, data=$data")
                }
            }
        }
    }

    /**
     * Each typeStr is the exact string the page sends as type; a new constant also needs its own
     * branch in invoke, or its notifications are logged as unknown.
     */
    enum class ResultCallbackType(val typeStr: String) {
        FORGOT_PASSWORD("forget_password"),
        SECURITY_VERIFICATION("security_verification"),
        BIND_EMAIL("bind_email"),
        EMAIL_REGISTER("email_register"),
        REAL_NAME("real_name"),
        GAME_AUTH("game_auth"),
        DELETE_ACCOUNT("delete_account"),
        SWITCH_ACCOUNT("switch_account"),
        CHANGE_PASSWORD("change_password"),
        AGE_VERIFY("age_verify"),
        BIND_THIRD("bind_thirdparty")
        ;
    }

    /**
     * Implemented by the host; onResultCallbackResult is called on the main thread, with retCode
     * -1 when the request had none and dataJsonObject null when data was missing.
     */
    interface IWebNotifyBridgeCallback {
        fun onResultCallbackResult(type: ResultCallbackType, retCode: Int, dataJsonObject: JSONObject?)
    }
}
