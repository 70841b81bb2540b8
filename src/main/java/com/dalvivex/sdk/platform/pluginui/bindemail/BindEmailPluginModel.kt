/*
 * Builds request parameters for binding an email to an account and passes them to AccountService,
 * returning its Observables unchanged. Each method fills a map, runs it through
 * HttpCompleteUtils.completeNotSign, and sends the SdkConfig language alongside it. The class
 * holds no state between calls.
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

class BindEmailPluginModel : ApiContract.BindEmail,
    ApiContract.CreateTicket,
    ApiContract.RiskyCheck {

    override fun emailCaptcha(
        email: String?,
        request_id: String?,
        challenge: String?,
        seccode: String?,
        validate: String?
    ): Observable<Any> {
        // The action type is fixed to bind_email, and a null email is still put into the map.
        val map: HashMap<String, Any?> =
            hashMapOf(
                Pair("action_type", "bind_email"),
                Pair("email", email)
            )
        // Captcha verification value: only the request id when no challenge result is present
        val geeTest: String =
            if (TextUtils.isEmpty(challenge) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(
                    validate
                )
            ) {
                "id=$request_id;"
            } else {
                "id=$request_id;c=$challenge;s=$seccode;v=$validate"
            }
        // The geeTest string is sent as its own argument, not inside the map. Only the short form
        // ends with a semicolon. If request_id is r1, challenge is c1 and seccode and validate are
        // null, then the value is id=r1;c=c1;s=null;v=null, because Kotlin string templates print
        // null literally.
        return AccountService.emailCaptcha(
            geeTest,
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(map)
        )
    }

    /**
     * Unlike the other methods, this one takes only non-null strings, so every map value is set.
     */
    override fun bindEmail(ticket: String, captcha: String, email: String): Observable<Any> {
        val map: HashMap<String, Any?> =
            hashMapOf(
                Pair("action_ticket", ticket),
                Pair("captcha", captcha),
                Pair("email", email)
            )
        return AccountService.bindEmail(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(map)
        )
    }

    override fun createTicket(
        uuid: String?,
        token: String?,
        action_type: String?
    ): Observable<TicketEntity> {
        // The action_type parameter is not read here; the map always carries bind_email.
        val map: HashMap<String, Any?> =
            hashMapOf(
                Pair("action_type", "bind_email"),
                Pair("account_id", uuid),
                Pair("game_token", token)
            )
        return AccountService.createTicket(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(map)
        )
    }

    override fun check(
        action_type: String?,
        api_name: String?,
        email: String?,
        mobile: String?,
        username: String?
    ): Observable<RiskyCheckEntity> {
        // Four of the five parameters are sent, and mobile is not added to the map.
        val map: HashMap<String, Any?> =
            hashMapOf(
                Pair("action_type", action_type),
                Pair("api_name", api_name),
                Pair("username", username),
                Pair("email", email)
            )
        return AccountService.check(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(map)
        )

    }
}
