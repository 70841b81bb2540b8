/*
 * Records each finished OkHttp call as a diagnostic log entry. The response body is read once into
 * a string, and the response is rebuilt around a new body so callers can still read it. That
 * string is parsed as JSON to fill the entry. Blacklisted URLs and responses whose lrsag header is
 * not DEFAULT pass through without logging. Any exception also returns without logging.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticReporterInternal.DEFAULT_DIAG_EMPTY_STRING
import com.landaren.platform.utilities.LogRetentionHelper

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer

class DiagnosticNetworkInfoInterceptor : Interceptor {
    /**
     * Formats tk_time with millisecond precision in the default locale and time zone.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    private val gson :Gson by lazy { Gson() }
    /**
     * Substrings matched against the full URL; a match returns the response unread and unlogged.
     */
    private val blackList = listOf("loginsdk/dataUpload")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The call completes first, and everything below only inspects its result.
        val response = chain.proceed(request)
        var rebuiltResponse = response
        try {
            for (s in blackList){
                if(request.url.toString().contains(s)){
                    return response
                }
            }
            // A null body leaves nothing to log, so the original response is returned.
            val body = response.body ?: return response
            //Make the original response in to body
            val responseBodyString = body.string()
            val contentType = body.contentType()
            val newBody =
                responseBodyString.toResponseBody(contentType)
            //Rebuild the response
            val newResponse = response.newBuilder().body(newBody).build()
            // Set before parsing, so the catch below returns a readable response rather than the
            // consumed original.
            rebuiltResponse = newResponse

            // A non-JSON body throws here; the catch then returns the rebuilt response.
            val responseMap = gson.fromJson(responseBodyString, HashMap::class.java)
            val builder = request.newBuilder()

            val newRequest = builder.build()
            val buffer = Buffer()
            if (newRequest.body != null) {
                newRequest.body!!.writeTo(buffer)
            }

            // GET requests log the query string, or "-" when none exists; other methods do not
            // log the request body.
            val params = if (request.method == "GET") {
                request.url.query ?: DEFAULT_DIAG_EMPTY_STRING
            } else {
                DEFAULT_DIAG_EMPTY_STRING
            }
            // Uses only the first x-trace-id value; without the header, "-" is logged.
            val translateId = response.headers("x-trace-id").firstOrNull() ?: DEFAULT_DIAG_EMPTY_STRING

            // Any lrsag value other than DEFAULT returns the rebuilt response without logging.
            val lrsag = LogRetentionHelper.Lrsag.fromString(response.headers("lrsag").firstOrNull())
            if(lrsag != LogRetentionHelper.Lrsag.DEFAULT){
                return newResponse
            }

            // Gson reads JSON numbers into a HashMap as Double, so a retcode of 0 is logged as
            // 0.0.
            val retcode = responseMap["retcode"] ?: DEFAULT_DIAG_EMPTY_STRING
            val msg = response.message
            val tkcode = response.code
            val time = Date()

            // tk_time and tk_timestamp come from the same Date, so the text and the epoch
            // milliseconds match.
            DiagnosticReporterInternal.enqueueLog(
                mapOf(
                    "network_params" to params,
                    "network_method" to request.method,
                    "network_ret_code" to retcode,
                    "network_url" to request.url.toString(),
                    "network_data" to responseMap.toString(),
                    "tk_request_id" to translateId,
                    "tk_message" to msg,
                    "tk_code" to tkcode,
                    "tk_time" to formatter.format(time),
                    "tk_timestamp" to time.time,
                    "path" to "network/request",
                    "level" to "i"
                )
            )
            return newResponse
        } catch (e: Exception) {
            // Failures in logging must never break the request, so every exception falls back to
            // the response from the chain, rebuilt when its body has been read.
            println(e.toString())
        }
        return rebuiltResponse
    }


}
