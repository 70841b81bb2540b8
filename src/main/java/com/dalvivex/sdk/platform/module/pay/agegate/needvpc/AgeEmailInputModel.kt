/*
 * Builds the JSON request that attaches a parent email to an age-gate ticket. It returns the
 * AccountService.updateTicket observable for that request, sent with the language from SdkConfig.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.agegate.RSAUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable

class AgeEmailInputModel : ApiContract.UpdateTicketForParentEmail {
    override fun ageUpdateTicket(
        ticketId: String?,
        parentEmail: String?
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val infoMap = mutableMapOf<String, String>()
        infoMap["ticket_id"] = ticketId ?: ""
        // The email passes through RSAUtils.encryptByPublicKey before serialization; a null email
        // is passed in as an empty string.
        infoMap["parent_email"] = RSAUtils.encryptByPublicKey(parentEmail ?: "")
        infoMap["birthday"] = ""
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // GsonUtils serializes the three-entry map into the request body, tagged as UTF-8 JSON.
        val requestBody = GsonUtils.toString(infoMap).toRequestBody(mediaType)
        return AccountService.updateTicket(
            SdkConfig.getInstance().lang, requestBody
        )
    }
}
