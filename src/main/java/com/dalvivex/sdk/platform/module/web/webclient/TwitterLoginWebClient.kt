/*
 * Receives the sdkThirdLogin command from a login page and passes its accessToken query parameter
 * to the abstract onSuccess. onSuccess gets null if the parameter is absent. Each URL check is
 * reported through WebviewH5Log first.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import java.util.HashMap

abstract class TwitterLoginWebClient : BaseWebClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Only the part before the query string is logged here, which keeps the access token out
        // of this log line.
        LogUtils.d("shouldOverrideUrlLoading url :${url?.substringBefore('?')}")
        val hashMap = HashMap<String, String?>()
        hashMap["url"] = url
        hashMap["mdk_webview_client"] = "TwitterLoginWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        if (TextUtils.isEmpty(url) || !url!!.startsWith(URL_KEY)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        val uri = Uri.parse(url)
        // TextUtils.equals accepts a null authority without throwing. Any authority other than
        // sdkThirdLogin falls through to BaseWebClient.
        if (TextUtils.equals("sdkThirdLogin", uri.authority)) {
            onSuccess(uri.getQueryParameter("accessToken"))
        } else {
            return super.shouldOverrideUrlLoading(view, url)
        }
        return true
    }

    abstract fun onSuccess(token: String?)
}
