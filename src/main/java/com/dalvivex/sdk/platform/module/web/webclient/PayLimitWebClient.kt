package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import java.util.HashMap

abstract class PayLimitWebClient : BaseWebClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        val hashMap = HashMap<String, String?>()
        hashMap["url"] = url
        hashMap["mdk_webview_client"] = "PayLimitWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("close" == uri.authority) {
                close()
                return true
            }
        }
        // Reached for ordinary URLs and any other prefixed command. BaseWebClient then handles
        // title and consumes the rest, so every prefixed URL ends up returning true.
        return super.shouldOverrideUrlLoading(view, url)
    }

    abstract fun close()

}
