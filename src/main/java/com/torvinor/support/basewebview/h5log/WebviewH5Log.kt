/*
 * Builds webview log payloads and hands them to H5LogProxy: h5Report flattens an event map into a
 * JSON string, jsReport records a host-to-host summary of a JS bridge call, and alarm passes error
 * codes straight through. Each public method, and the private parseHost helper, first checks m__m
 * with its own index (0 to 3). When m__m reports a redirect for that index, it gets the arguments
 * and the local body is skipped. No state is kept between calls.
 */
package com.torvinor.support.basewebview.h5log

import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.net.URI
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

object WebviewH5Log {
    fun h5Report(
        eventName: String,
        webviewName: String?,
        eventMsg: Map<String, Any?>? = mutableMapOf<String, String>(),
        webviewType: WebviewType? = WebviewType.WEBVIEW_TYPE_ACTIVITY
    ) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(
                    0,
                    this,
                    eventName,
                    webviewName,
                    eventMsg,
                    webviewType
                )
                return
            }
        }
        // Every value is stored as its toString form, so a null entry becomes the text null. With
        // a null eventMsg, only webview_name ends up in the JSON.
        val map = JSONObject()
        eventMsg?.let {
            it.forEach { entry ->
                if (entry.key == "url") {
                    val url = entry.value.toString()
                    try {
                        if (url.contains("ticket=") || url.contains("token=")) {
                            map.put(entry.key, url.substring(0, url.indexOf("?")))
                        } else {
                            map.put(entry.key, url)
                        }
                    } catch (e: Exception) {
                        // 无法去掉参数时不上报该 url
                    }
                    return@forEach
                } else {
                    map.put(entry.key, entry.value.toString())
                }
            }
        }
        // A null or empty name is written as an empty string, so the webview_name key is always
        // present.
        map.put("webview_name", if (webviewName.isNullOrEmpty()) "" else webviewName)
        val params = HashMap<String, String>()
        params["module"] = "webview"
        params["event"] = eventName
        params["webview_type"] = webviewType?.webviewType.orEmpty()
        // The extra fields travel as one JSON string under combo_param rather than as separate
        // params.
        params["combo_param"] = map.toString()

        H5LogProxy.recordEvent(params)
    }

    /**
     * 上报错误监控信息
     * @param tkCode    上报错误码  tk_code
     * @param tkMessage 上报错误信息内容  tk_message
     * @param extraData 额外信息键值对
     */
    fun alarm(
        tkCode: Int,
        tkMessage: String,
        extraData: Map<String, Any>?
    ) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(
                    1,
                    this,
                    tkCode,
                    tkMessage,
                    extraData
                )
                return
            }
        }
        H5LogProxy.alarm(tkCode, tkMessage, extraData)
    }

    /**
     * 使用jsbridge上报事件
     * 解析出 url 与原始 url 的主机名
     **/
    fun jsReport(
        type: String,
        url: String?,
        originalUrl: String?, callback: String?
    ) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(
                    2,
                    this,
                    type,
                    url,
                    originalUrl,
                    callback
                )
                return
            }
        }
        val hostName = parseHost(url)
        val originalHostName = parseHost(originalUrl)
        // Original host comes first, then the current one, e.g. a.com -> b.com; a missing or
        // unparsable url shows as an empty side.
        val hostInfo = "$originalHostName -> $hostName"
        val map = HashMap<String, String?>()
        map["module"] = "webview"
        map["event"] = "js_report"
        map["function"] = type
        map["msg"] = callback
        map["tk_message"] = hostInfo
        H5LogProxy.recordEvent(map)
    }

    private fun parseHost(url: String?): String {
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                return runtime.invocationDispatch(
                    3,
                    this,
                    url
                ) as String
            }
        }
        return if (url.isNullOrEmpty()) {
            ""
        } else {
            try {
                val uri = URI(url)
                uri.host.lowercase(Locale.ROOT)
            } catch (e: Exception) {
                ""
            }
        }
    }

    /**
     * When set, this director is consulted at the start of every method here, and a redirect for
     * that method's index replaces its whole body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
}
