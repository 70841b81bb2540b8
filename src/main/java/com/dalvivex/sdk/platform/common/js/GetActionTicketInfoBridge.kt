/*
 * Bridge that answers a JS call with a JSONObject fixed when it is built, but only when invoked
 * from the WebView it was built for. Calls from any other WebView are only logged as warnings. The
 * reply is wrapped in a retcode/message/data envelope with retcode 0 and run as a JS call on the
 * WebView's thread.
 */
package com.dalvivex.sdk.platform.common.js

import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * 将活动ticket信息回传给发起请求的原始webview
 */
class GetActionTicketInfoBridge(
    // 原始webview，用于唤起js后的根据对象判断
    private val originalWebView: WebView,
    // 返回数据
    private val responseData: JSONObject
) : BaseCallbackBridge() {

    override fun invoke(
        webView: WebView?,
        requestData: JSONObject?,
        callbackName: String?,
        webviewType: WebviewType?,
        webviewName: String?
    ) {
        if (originalWebView == webView) {
            callback(webView, callbackName, 0, "", responseData)
            ComboLog.d("GetActionTicketInfoBridge is invoked, request=$requestData, response=$responseData callback=$callbackName")
        } else {
            ComboLog.w("GetActionTicketInfoBridge is invoked from different webview, request=$requestData, response=$responseData, callback=$callbackName")
        }
    }

    /**
     * js回调方法
     * @param code 回调标识，一般0表示成功，其他错误码
     * @param msg 回调内容，一般是错误信息
     * @param data 回调数据，必须符合Json格式
     */
    private fun callback(
        webView: WebView,
        callback: String?,
        code: Int,
        msg: String?,
        data: JSONObject?
    ) {
        val json = JSONObject()
        json.put("retcode", code)
        // JSONObject.put with a null value removes the key, so a null or empty msg is stored as an
        // empty string to keep message present.
        json.put("message", if (msg.isNullOrEmpty()) "" else msg)
        json.put("data", data)
        // evaluateJavascript must run on the WebView's thread, and post queues it there. For
        // example, the callback onTicket gives onTicket({"retcode":0,"message":"","data":{...}}).
        webView.post(Runnable {
            val script = "$callback($json)"
            ComboLog.i("callback script：$script")
            webView.evaluateJavascript(script, null)
        })
    }
}
