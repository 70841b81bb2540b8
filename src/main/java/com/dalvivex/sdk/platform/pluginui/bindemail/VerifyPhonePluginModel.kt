/*
 * Builds the request parameter maps for the phone-verification steps and hands each one to
 * AccountService, together with the SDK's current language and the map after
 * HttpCompleteUtils.completeNotSign has processed it. Each method returns the Observable from
 * AccountService directly, and the presenter subscribes to it and handles the result.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.text.TextUtils
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import rx.Observable

/**
 * One instance implements the verify-phone, risky-check and create-ticket contracts, so a single
 * model serves every request the presenter makes.
 */
class VerifyPhonePluginModel : ApiContract.VerifyPhone, ApiContract.RiskyCheck, ApiContract.CreateTicket {
    override fun verifyMobileCaptcha(action_ticket: String?, action_type: String?, captcha: String?) =
            AccountService.verifyMobileCaptcha(
                    SdkConfig.getInstance().lang,
                    HttpCompleteUtils.completeNotSign(
                            hashMapOf("action_ticket" to action_ticket, "action_type" to action_type, "captcha" to captcha)
                    )
            )

    /**
     * Mobile and safe_mobile go into the map only when they are non-empty, so a caller that passes
     * empty strings sends neither key. The captcha value is passed to AccountService as its own
     * argument, not through the map.
     */
    override fun sendMobileCaptcha(action_ticket: String?, action_type: String?, mobile: String?, safe_mobile: String?, id: String?, challegae: String?, seccode: String?, validate: String?): Observable<Any> {
        val dataMap = hashMapOf<String, Any?>(
                "action_ticket" to action_ticket,
                "action_type" to action_type
        )
        if (!TextUtils.isEmpty(mobile)) {
            dataMap["mobile"] = mobile
        }
        if (!TextUtils.isEmpty(safe_mobile)) {
            dataMap["safe_mobile"] = safe_mobile
        }
        // Geetest result fields are added only when any of them is present
        var captcha = "id=$id;"
        if (!(TextUtils.isEmpty(challegae) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate))) {
            captcha = "id=$id;c=$challegae;s=$seccode;v=$validate"
        }
        return AccountService.sendMobileCaptcha(captcha,
                SdkConfig.getInstance().lang,
                HttpCompleteUtils.completeNotSign(dataMap))
    }

    /**
     * The map sent to the risky-check endpoint holds only action_type, api_name and username.
     */
    override fun check(action_type: String?, api_name: String?, email: String?, mobile: String?, username: String?): Observable<RiskyCheckEntity> {
        val dataMap = hashMapOf<String, Any?>(
                "action_type" to action_type,
                "api_name" to api_name,
                "username" to username
        )
        return AccountService.check(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(dataMap))
    }

    /**
     * The account's uuid is sent as account_id and its token as game_token. The returned
     * TicketEntity carries the ticket that later calls send as action_ticket.
     */
    override fun createTicket(uuid: String?, token: String?, action_type: String?): Observable<TicketEntity> {
        val dataMap = hashMapOf<String, Any?>(
                "action_type" to action_type,
                "account_id" to uuid,
                "game_token" to token
        )
        return AccountService.createTicket(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(dataMap))
    }
}
