/*
 * Detects the authenticationSuc command from the real-name verification page and calls the
 * abstract onSuccess. Every URL check is reported through WebviewH5Log beforehand.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import java.util.HashMap

abstract class RealNameWebClient : BaseWebClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("UserCenterWebClient->shouldOverrideUrlLoading:$url")
        val hashMap = HashMap<String, String?>()
        hashMap["url"] = url
        hashMap["mdk_webview_client"] = "RealNameWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        // This early return keeps null and ordinary URLs away from Uri parsing. isEmpty covers
        // null, so url!! is only reached with a non-null value.
        if (TextUtils.isEmpty(url) || !url!!.startsWith(URL_KEY)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        val uri = Uri.parse(url)
        when (uri.authority) {
            // 实名认证成功
            "authenticationSuc" -> {
                onSuccess()
            }
            else -> {
                // Unmatched commands go to BaseWebClient, which still handles title and consumes
                // the URL.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        return true
    }

    abstract fun onSuccess()
}
