/*
 * Sends the ticket id and birthday gathered for the age check to the account service and returns
 * the response as an Rx Observable, leaving the subscription to the caller.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import rx.Observable

class AgeInputModel : ApiContract.UpdateTicket {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 年龄判定更新ticket
     * @param ticketId 防沉迷上传的ticketID
     * @param birthday 生日
     */
    override fun ageUpdateTicket(
        ticketId: String?,
        birthday: String?
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val rd = m__m
        if (rd != null && rd.isRedirect(0)) { // AgeInputModel::ageUpdateTicket(String,String)
            return rd.invocationDispatch(0, this, ticketId, birthday) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        } // AgeInputModel::ageUpdateTicket(String,String)
        // A null ticketId or birthday is written as an empty string, so both keys are always
        // present in the JSON body.
        val maps: MutableMap<String, String> = mutableMapOf()
        maps["ticket_id"] = ticketId ?: ""
        maps["birthday"] = birthday ?: ""
        val json = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = RequestBody.create(json, GsonUtils.toString(maps))
        // The request also carries the SDK's current language, read from SdkConfig at the moment
        // of the call.
        return AccountService.updateTicket(SdkConfig.getInstance().lang, body)
    }
}
