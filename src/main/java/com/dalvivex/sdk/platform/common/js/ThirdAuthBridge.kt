/*
 * Lets a page request a third-party authorization and receive the outcome. The type field of the
 * request picks the thirdLogin argument: type 3 passes 5 and type 5 passes 4. Both branches answer
 * the named JS callback with code 0 and an empty message. The reply carries auth true plus
 * accessToken from the first lambda, or auth false from the second.
 */
package com.dalvivex.sdk.platform.common.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import org.json.JSONObject

/**
 * H5请求第三方授权，把授权结果（及token）回传给js
 */
class ThirdAuthBridge(var activity: BaseActivity) : BaseCallbackBridge() {

    override fun invoke(
        webView: WebView?,
        data: JSONObject?,
        callback: String?,
        webviewType: WebviewType?,
        webviewName: String?
    ) {
        // A null request does nothing, so the page gets no reply.
        if (data != null) {
            // A missing type reads as -100. Any value other than 3 or 5 falls through the when,
            // and no callback is sent.
            when (data.optInt("type", -100)) {
                3 -> {
                    // Inside these lambdas, callback(...) resolves to the seven-argument method
                    // inherited from BaseCallbackBridge, while the String named callback is passed
                    // as the JS function name.
                    ThirdPartyBindManager.getInstance().thirdLogin(
                        activity,
                        5,
                        { token ->
                            callback(
                                webView,
                                callback,
                                0,
                                "",
                                mutableMapOf("auth" to "true", "accessToken" to token),
                                webviewType,
                                webviewName
                            )
                        },
                        {
                            // The second lambda also replies with code 0, so the page must read
                            // auth, not the code, to tell the two outcomes apart.
                            callback(
                                webView,
                                callback,
                                0,
                                "",
                                mutableMapOf("auth" to "false"),
                                webviewType,
                                webviewName
                            )
                        }
                    )
                }
                5 -> {
                    // Same reply shapes as the type 3 branch; only the thirdLogin argument
                    // differs.
                    ThirdPartyBindManager.getInstance().thirdLogin(
                        activity,
                        4,
                        { token ->
                            callback(
                                webView,
                                callback,
                                0,
                                "",
                                mutableMapOf("auth" to "true", "accessToken" to token),
                                webviewType,
                                webviewName
                            )
                        },
                        {
                            callback(
                                webView,
                                callback,
                                0,
                                "",
                                mutableMapOf("auth" to "false"),
                                webviewType,
                                webviewName
                            )
                        }
                    )
                }
            }
        }
    }
}
