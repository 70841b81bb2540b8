/*
 * Serves a web page's request for a third-party access token. It checks which WebView made the
 * call and parses the third-party code, then posts a NeedGetThirdToken action to the host on the
 * main thread. The action carries two callbacks, and whichever one the host calls sends the token
 * or the error code back to the page under the request's callbackName.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * Asks the host for a third-party access token and passes the result back to the web page.
 */
internal class GetThirdTokenBridge(
    private val originalWebView: WebView,
    private val callback: (action: UserCenterWebViewAction.NeedGetThirdToken) -> Unit,
) : BaseCallbackBridge() {

    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        // Requests from any WebView other than the one given at construction are logged and
        // dropped.
        if (originalWebView != webView) {
            LogUtils.e("GetThirdTokenBridge is invoked from different webview, data=$requestData, callback=$callbackName")
            return
        }
        // {"data":{"thirdparty":"gl"},"retcode":0}
        val retCode = requestData?.optInt("retcode")
        // optInt yields 0 and optString yields an empty string for missing keys, so these values
        // are null only when requestData or its data object is absent. An empty or unknown code
        // such as "xx" gives a null type, while "gl" gives GOOGLE.
        val thirdParty = requestData?.optJSONObject("data")?.optString("thirdparty")
        val type = thirdParty?.let { TorvoVexWebviewThirdPartyType.fromTypeStr(it) }
        if (retCode == null || thirdParty == null || type == null) {
            LogUtils.e("GetThirdTokenBridge have null return: retcode $retCode, thirdParty $thirdParty, type $type")
            return
        }
        // Posting makes the host callback run on the main thread, whatever thread invoke was
        // called on.
        Handler(Looper.getMainLooper()).post {
            callback.invoke(
                UserCenterWebViewAction.NeedGetThirdToken(
                    type,
                    { accessToken ->
                        val resData = JSONObject().also { resObj ->
                            resObj.put("accessToken", accessToken)
                        }
                        callback(webView, callbackName, 0, "", resData)
                    },
                    { errorCode ->
                        val resData = JSONObject().also { resObj ->
                            resObj.put("errorCode", errorCode)
                        }
                        // Both outcomes report code 0 and an empty message, and differ only in
                        // whether the data holds accessToken or errorCode.
                        callback(webView, callbackName, 0, "", resData)
                    },
                ),
            )
        }
    }
}
