/*
 * Intercepts OkHttp calls and turns each one into a network alarm with URL, status, trace id,
 * timings, request body and a parsed response body, sent through H5LogProxy.alarm. intercept calls
 * needReport to decide whether to report, reads both bodies through assembleRequestBody,
 * isPlaintext and bodyEncoded, and passes everything to reportNetworkAlarm. reportNetworkAlarm
 * masks some payload fields and passes the map to the overridable callbackReport hook before
 * sending it. Every method first checks the shared static m__m and, when isRedirect returns true
 * for that method's index, returns the result of invocationDispatch in place of its own logic.
 */
package com.landaren.combo.common

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.trace.KibanaAlarmConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * Open so that subclasses can override needReport and callbackReport, the two public decision and
 * hook points.
 */
open class ReportInterceptor : Interceptor {
    /**
     * Fallback charset for response bodies whose Content-Type names no charset.
     */
    @JvmField
    val utf8: Charset = Charset.forName("UTF-8")

    /**
     * Reported as network_data in place of the body when the response bytes do not pass
     * isPlaintext.
     */
    @JvmField
    val binaryTips = "binary content"

    companion object {
        /**
         * Shared by every instance; when null, all methods run their own logic.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Failures from chain.proceed are reported and rethrown, so the caller sees the same exception
     * and the chain's behaviour is unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, chain) as Response
        }
        val request = chain.request()
        var code = NetworkErrCode.NO_ERROR
        var kibanaAlarmCode = KibanaAlarmCode.CODE_SUCCESS
        var netUrl = ""
        var netStatusCode = "0"
        var netTraceId = ""
        var netData: Any? = null
        var netRequestBody = ""
        // The request body is captured before proceed, so the reported body is the one that was
        // sent.
        try {
            netRequestBody = assembleRequestBody(request)
            val response = chain.proceed(request)
            // When reporting is off, the response is returned before any header or body is read.
            if (!needReport(request, response, null)) {
                return response
            }
            netUrl = request.url.toUrl().toString()
            netStatusCode = response.code.toString()
            // Only exactly 200 counts as success: 404 maps to CODE_NET_4XX, 503 to CODE_NET_5XX,
            // and 204 or 301 to CODE_NET_OTHER.
            kibanaAlarmCode = when (response.code) {
                200 -> KibanaAlarmCode.CODE_SUCCESS
                in 400..499 -> KibanaAlarmCode.CODE_NET_4XX
                in 500..599 -> KibanaAlarmCode.CODE_NET_5XX
                else -> KibanaAlarmCode.CODE_NET_OTHER
            }
            val message = if (kibanaAlarmCode != KibanaAlarmCode.CODE_SUCCESS) {
                "status_code:$netStatusCode,url:$netUrl"
            } else {
                ""
            }
            val headers = response.headers.toMultimap()
            // toMultimap gives a list per name, so a single header value abc is reported as
            // "[abc]".
            netTraceId = if (headers.containsKey("x-trace-id")) headers["x-trace-id"].toString() else ""
            val responseBody = response.body
            // Compressed bodies (any Content-Encoding other than identity) are not decoded, so
            // netData stays null for them.
            if (!bodyEncoded(response.headers) && responseBody != null) {
                val source = responseBody.source()
                // Buffer the entire body.
                source.request(java.lang.Long.MAX_VALUE)
                // The full body is now held in the source's buffer, and reading a clone leaves
                // those bytes in place for the caller that consumes the response.
                val buffer = source.buffer
                var charset = utf8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    charset = contentType.charset(utf8) ?: charset
                }
                // A body of declared length zero is skipped, but an unknown length (-1) is still
                // read.
                if (responseBody.contentLength() != 0L) {
                    if (!isPlaintext(buffer)) {
                        netData = binaryTips
                    } else {
                        // Non-JSON text such as an HTML error page is still reported, wrapped as
                        // {"json_error": parser message}.
                        netData = try {
                            JSONObject(buffer.clone().readString(charset))
                        } catch (e: JSONException) {
                            JSONObject().also {
                                it.put("json_error", e.message)
                            }
                        }
                    }
                }
            }
            // The header only blanks the body in the report; assembleRequestBody has already read
            // it.
            val reqBody = if ("true" == request.header("skip_report_request")) {
                ""
            } else {
                netRequestBody
            }
            // Only this success path passes send and receive times and the request body; the
            // exception path leaves them at their defaults.
            reportNetworkAlarm(
                kibanaAlarmCode.getCode(), message, netTraceId, netUrl, netStatusCode,
                code.getCode(), netData,
                response.sentRequestAtMillis, response.receivedResponseAtMillis,
                reqBody
            )
            return response
        } catch (e: Exception) {
            // Any exception thrown after proceed, including one from the reporting code above,
            // also lands here.
            if (needReport(request, null, e)) {
                // Order matters: UnknownHostException and SocketTimeoutException are IOExceptions,
                // so they must be matched before the IOException branch.
                code = when (e) {
                    is RouteException -> NetworkErrCode.ROUTE_EXCEPTION
                    is UnknownHostException -> NetworkErrCode.HOST_EXCEPTION
                    is SocketTimeoutException -> NetworkErrCode.TIMEOUT_EXCEPTION
                    is IOException -> NetworkErrCode.IO_EXCEPTION
                    else -> NetworkErrCode.UNKONOWN_EXCEPTION
                }
                kibanaAlarmCode =
                    if (code != NetworkErrCode.NO_ERROR) KibanaAlarmCode.CODE_NET_EXCEPTION else kibanaAlarmCode
                val url = request.url.toUrl().toString()
                val msg = e.message.toString()
                reportNetworkAlarm(
                    kibanaAlarmCode.getCode(),
                    msg,
                    netTraceId,
                    url,
                    netStatusCode,
                    code.getCode(),
                    netData
                )
            }
            // Rethrowing keeps the interceptor transparent to the caller's error handling.
            throw e
        }
    }

    /**
     * Returns the request body as text, or "" when it is absent, carries an encoding other than
     * identity or gzip, or is not plain text.
     */
    private fun assembleRequestBody(request: Request): String {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, request) as String
        }
        val requestBody = request.body ?: return ""
        if (bodyHasUnknownEncoding(request.headers)) {
            return ""
        }
        // Writing a duplex or one-shot body to a buffer would consume it before chain.proceed
        // could send it, so such bodies are skipped.
        if (requestBody.isDuplex() || requestBody.isOneShot()) {
            return ""
        }
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        var charset = StandardCharsets.UTF_8
        val contentType = requestBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(charset) ?: charset
        }
        // A gzip body passes the encoding check, but its compressed bytes normally fail
        // isPlaintext, so "" is returned for it.
        return if (isPlaintext(buffer)) {
            buffer.readString(charset)
        } else ""
    }


    /**
     * Decides per call whether to report; response is null and e is set when the call threw.
     */
    open fun needReport(request: Request, response: Response?, e: Exception?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, request, response, e) as Boolean
        }
        val skipReport = "true" == request.header("skip_report")
        if (skipReport) { // 主动不使用拦截器打点
            return false
        }
        // In this branch, requests to the login, tokenVerify and loginByThirdparty URLs are never
        // reported.
        if (ConfigCenter.currentConfig().isOversea()) {
            kotlin.runCatching {
                val allowList =
                    setOf(
                        ConfigCenter.currentConfig().url("loginUrl").removeSuffix("?"),
                        ConfigCenter.currentConfig().url("tokenVerify").removeSuffix("?"),
                        ConfigCenter.currentConfig().url("loginByThirdparty").removeSuffix("?"),
                    )
                val requestUrl = request.url.toUrl().toString()
                if (allowList.any { allowReportUrl -> requestUrl.startsWith(allowReportUrl) }) {
                    return false
                }
            }.onFailure {
                // If reading the config or the URL throws, the call is not reported.
                return false
            }
            // A response without an lrsag header, or a null response on the exception path, is
            // reported unless fromString maps the value to MINOR.
            return LogRetentionHelper.Lrsag.fromString(response?.headers?.get("lrsag")) != LogRetentionHelper.Lrsag.MINOR
        } else {
            // Passes a null code when the call threw, leaving the decision to KibanaAlarmConfig.
            return KibanaAlarmConfig.needReport(response?.code, request.url.toUrl().toString())
        }
    }


    /**
     * Builds the alarm payload and sends it with H5LogProxy.alarm; start, end and requestBody
     * default so that the exception path can omit them.
     */
    @Suppress("LongParameterList")
    private fun reportNetworkAlarm(
        tkCode: Int,
        tkMessage: String,
        tkReqId: String,
        url: String,
        httpCode: String,
        errCode: String,
        responseData: Any?,
        start: Long = 0L,
        end: Long = 0L,
        requestBody: String = "",
    ) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(
                4,
                this,
                tkCode, tkMessage, tkReqId, url, httpCode, errCode, responseData, start, end, requestBody
            )
            return
        }
        val code: Int
        var reportErrCode: String
        // Only URLs containing either substring keep the computed codes; any other URL is reported
        // as CODE_NET_EXCEPTION with DOMAIN_EXCEPTION, even on a 200.
        if (url.contains("vendorone") || url.contains("vendortwo")) {
            code = tkCode
            reportErrCode = errCode
        } else {
            code = KibanaAlarmCode.CODE_NET_EXCEPTION.getCode()
            reportErrCode = NetworkErrCode.DOMAIN_EXCEPTION.getCode()
        }
        // A null responseData is stored as the string "null".
        val reportDataMap = mutableMapOf<String, Any?>(
            "tk_request_id" to tkReqId,
            "network_url" to url,
            "network_status_code" to httpCode,
            "network_error_code" to reportErrCode,
            "network_data" to responseData.toString()
        )
        // In this block, amount and price_tier are removed from the data object of createOrder and
        // firstPayment responses; if parsing fails, runCatching swallows it and the entry keeps
        // its earlier value.
        runCatching {
            if (ConfigCenter.currentConfig().isOversea()) {
                if (url.startsWith(ConfigCenter.currentConfig().url("createOrder").removeSuffix("?"))
                    || url.startsWith(ConfigCenter.currentConfig().url("firstPayment").removeSuffix("?"))
                ) {
                    val body: JsonObject = Gson().fromJson(responseData.toString(), JsonObject::class.java)
                    val data = body.get("data")
                    if (data is JsonObject) {
                        data.remove("amount")
                        data.remove("price_tier")
                    }
                    reportDataMap["network_data"] = body.toString()
                }
            }
        }
        // HH is the 24-hour field, so 13:05 GMT prints as "13:05".
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        // Timing keys are added only for positive millis, so the exception path, which passes 0,
        // has none.
        if (start > 0) {
            val startTime = dateFormat.format(Date(start))
            reportDataMap["sent_request_millis"] = start.toString()
            reportDataMap["sent_request_time"] = startTime
        }
        if (end > 0) {
            val endTime = dateFormat.format(Date(end))
            reportDataMap["receive_response_millis"] = end.toString()
            reportDataMap["receive_response_time"] = endTime
        }
        // Removes amount and price_tier from the order object of createOrder bodies and from the
        // top level of firstPayment bodies, and drops receipt from verifyReceipt bodies when
        // subChannelId is 4.
        if (requestBody.isNotEmpty()) {
            reportDataMap["net_request_body"] = requestBody
            runCatching {
                if (ConfigCenter.currentConfig().isOversea()) {
                    if (url.startsWith(ConfigCenter.currentConfig().url("createOrder").removeSuffix("?"))) {
                        val body: JsonObject = Gson().fromJson(requestBody, JsonObject::class.java)
                        val order = body.get("order")
                        if (order is JsonObject) {
                            order.remove("amount")
                            order.remove("price_tier")
                        }
                        reportDataMap["net_request_body"] = body.toString()
                    }
                    if (url.startsWith(ConfigCenter.currentConfig().url("firstPayment").removeSuffix("?"))) {
                        val body: JsonObject = Gson().fromJson(requestBody, JsonObject::class.java)
                        body.remove("amount")
                        body.remove("price_tier")
                        reportDataMap["net_request_body"] = body.toString()
                    }
                    if (SDKInfo.subChannelId() == 4 &&
                        url.startsWith(ConfigCenter.currentConfig().url("verifyReceipt").removeSuffix("?"))
                    ) {
                        val body: JsonObject = Gson().fromJson(requestBody, JsonObject::class.java)
                        body.remove("receipt")
                        reportDataMap["net_request_body"] = body.toString()
                    }
                }
            }
        }
        // Called before "module" is added, so an override sees the map without that key, and any
        // keys it adds are sent with the alarm.
        callbackReport(reportDataMap)
        reportDataMap["module"] = "network"
        H5LogProxy.alarm(
            code,
            tkMessage,
            reportDataMap
        )
    }

    /**
     * Checks at most 16 code points within the first 64 bytes: "{\"a\":1}" passes, a NUL byte (ISO
     * control, not whitespace) fails, and tab or newline pass as whitespace.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, buffer) as Boolean
        }
        try {
            val prefix = Buffer()
            // Copies into a separate buffer so the caller's bytes stay unread.
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(
                        codePoint
                    )
                ) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            // readUtf8CodePoint throws this when a multi-byte sequence is cut off, including at
            // the 64-byte limit.
            return false // Truncated UTF-8 sequence.
        }
    }

    /**
     * True for any Content-Encoding other than identity, compared without regard to case; a
     * missing header means not encoded.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, headers) as Boolean
        }
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    /**
     * Like bodyEncoded, but gzip also counts as known, so only other encodings return true.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, headers) as Boolean
        }
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null &&
                !contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true)
    }

    /**
     * Apart from the m__m dispatch, the base version does nothing; subclasses can override it to
     * read or add to the payload.
     */
    open fun callbackReport(reportDataMap: MutableMap<String, Any?>) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, reportDataMap)
        }
    }
}
