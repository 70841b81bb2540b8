package com.landaren.platform.account.oversea.sdk.internal.utils.network

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.constant.HeaderKey
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.md5
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.gson.Gson
import java.util.UUID

/** Headers, DS sign and JSON body of the passport requests. */
internal object RequestUtils {
    fun createHeaders(
        aigisParam: String? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        extraHeaders: Map<String, String>? = null,
    ): Map<String, String> = TorvoVexInfo.getRequestCommonHeader().apply {
        aigisParam?.let { put(HeaderKey.AIGIS, it) }
        verifyParam?.let { put(HeaderKey.VERIFY, it) }
        realNameParam?.let { put(HeaderKey.VN_REAL_NAME, it) }
        ageTicketParam?.let { put(HeaderKey.AGE_GATE_TICKET, it) }
        extraHeaders?.let { putAll(it) }
    }

    /** DS header: "t,r,md5(t=..&r=..&b=sorted body&app=appId)". */
    fun createSign(params: Map<String, Any?>): String {
        val t = (System.currentTimeMillis() / 1000).toString()
        val r = UUID.randomUUID().toString().take(6)
        val b = params.toSortedMap().entries.joinToString("&") { "${it.key}=${(it.value as? String) ?: it.value?.let(gson::toJson).orEmpty()}" }
        return "$t,$r,${md5("t=$t&r=$r&b=$b&app=${TorvoVexInfo.appId}")}"
    }

    fun createBody(params: Map<String, Any?>): RequestBody = createBody(gson.toJson(params))

    private val gson = Gson()

    fun createBody(json: String): RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
}
