/*
 * Handles register and login commands from a web page by taking the username and password query
 * parameters and passing them to the abstract onSuccess. Each URL check is reported through
 * WebviewH5Log first. Other commands and ordinary URLs go on to BaseWebClient, which handles title
 * and consumes the remaining prefixed URLs.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import java.util.HashMap

abstract class ForgetPwdWebClient : BaseWebClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        val hashMap = HashMap<String, String?>()
        hashMap["url"] = url
        hashMap["mdk_webview_client"] = "ForgetPwdWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            when (uri.authority) {
                "register", "login" -> {
                    val userName = uri.getQueryParameter("username")
                    val pwd = uri.getQueryParameter("password")
                    onSuccess("login" == uri.authority, userName, pwd)
                }
                else -> {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    abstract fun onSuccess(isChangePassword: Boolean, username: String?, password: String?)
}
