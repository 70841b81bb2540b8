/*
 * Builds the parameter maps for the bind-email APIs, runs each through
 * HttpCompleteUtils.completeNotSign and passes it with the SDK language to AccountService. Every
 * method returns the service's Observable without subscribing, so nothing is sent until the caller
 * subscribes.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import rx.Observable

class BindEmailModel : ApiContract.BindEmail, ApiContract.CreateTicket, ApiContract.RiskyCheck {

    override fun emailCaptcha(
        email: String?,
        request_id: String?,
        challegae: String?,
        seccode: String?,
        validate: String?
    ): Observable<Any> {
        val data = hashMapOf<String, Any?>()
        // The action type is fixed here, whatever flow started the request.
        data.put("action_type", "bind_email")
        data.put("email", email)

        // If challenge, seccode and validate are all empty, this sends "id=<request_id>;" only.
        // Otherwise it sends all four parts, and Kotlin templates print null as "null". For
        // example, with "r1", "a", "b" and null the result is "id=r1;c=a;s=b;v=null".
        var change = ""
        if (TextUtils.isEmpty(challegae) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(
                validate
            )
        ) {
            change = "id=$request_id;"
        } else {
            change = "id=$request_id;c=$challegae;s=$seccode;v=$validate"
        }

        return AccountService.emailCaptcha(
            change,
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(data)
        )
    }

    override fun bindEmail(
        ticket: String,
        captcha: String,
        email: String
    ): Observable<Any> {
        val data = hashMapOf<String, Any?>()
        data.put("action_ticket", ticket)
        data.put("captcha", captcha)
        data.put("email", email)

        return AccountService.bindEmail(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(data)
        )
    }

    /**
     * The map always sends "bind_email" as action_type. uuid is sent as account_id and token as
     * game_token.
     */
    override fun createTicket(uuid: String?, token: String?, action_type: String?): Observable<TicketEntity> {
        val data = hashMapOf<String, Any?>()
        data.put("action_type", "bind_email")
        data.put("account_id", uuid)
        data.put("game_token", token)

        return AccountService.createTicket(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(data)
        )
    }

    /**
     * Forwards action_type, api_name, username and email as given, and a null argument stays a
     * null map entry.
     */
    override fun check(action_type: String?, api_name: String?, email: String?, mobile: String?, username: String?): Observable<RiskyCheckEntity> {
        val data = hashMapOf<String, Any?>()
        data.put("action_type", action_type)
        data.put("api_name", api_name)
        data.put("username", username)
        data.put("email", email)

        return AccountService.check(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(data)
        )
    }

}
