/*
 * Builds the request bodies for three account-service calls (a risk check, a pre-grant and a
 * grant) and returns the service's Observable without subscribing, so nothing is sent until a
 * caller subscribes. Each method first asks the static m__m director whether its index (0 grant, 1
 * preGrant, 2 check) is redirected. If so, the raw arguments go to invocationDispatch and the
 * result is cast to the return type. Otherwise the parameters pass through
 * HttpCompleteUtils.completeNotSign and are sent with SdkConfig's current language.
 */
package com.dalvivex.sdk.platform.pluginui.devicegrant

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import rx.Observable

class DeviceGrantPluginModel : ApiContract.DeviceGrant, ApiContract.RiskyCheck {

    companion object {
        /**
         * Checked at the top of every method here. While it is null or reports no redirect for an
         * index, the local body runs.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun grant(code: String?, ticket: String?): Observable<GrantEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, *arrayOf(code, ticket)) as Observable<GrantEntity>
        }
        // Null code or ticket values are still put into the map under their keys.
        val paramsMap = hashMapOf<String, Any?>("code" to code, "ticket" to ticket)
        return AccountService.grant(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(paramsMap)
        )
    }

    override fun preGrant(
        action_ticket: String?,
        way: String?,
        request_id: String?,
        challegae: String?,
        seccode: String?,
        validate: String?
    ): Observable<PreGrantTicketEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                *arrayOf(action_ticket, way, request_id, challegae, seccode, validate)
            ) as Observable<PreGrantTicketEntity>
        }

        // Device details are sent as one nested map under the "device" key, not as top-level
        // parameters.
        val map = hashMapOf(
            "client" to SDKInfo.getClientType(),
            "device_id" to SdkConfig.getInstance().getGameConfig().getDeviceId(),
            "device_model" to (DeviceUtils.getDeviceModel()),
            "device_name" to (DeviceUtils.getUserName(ComboApplication.getContext())))

        val paramsMap = hashMapOf<String, Any?>(
            "action_ticket" to action_ticket,
            "device" to map,
            "way" to way
        )
        // The captcha fields go in the request-id string rather than the body. With request_id
        // "r1" and all three empty it is "id=r1;". With "c1", "s1" and "v1" it is
        // "id=r1;c=c1;s=s1;v=v1", with no trailing semicolon. Once any one is non-empty, a null
        // among them is written as the text null.
        val requestId: String = if (TextUtils.isEmpty(challegae) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate)) {
            "id=${request_id};"
        } else {
            "id=${request_id};c=${challegae};s=${seccode};v=${validate}"
        }
        return AccountService.preGrant(requestId, SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(paramsMap))
    }

    override fun check(
        action_type: String?,
        api_name: String?,
        email: String?,
        mobile: String?,
        username: String?
    ): Observable<RiskyCheckEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                *arrayOf(action_type, api_name, email, mobile, username)
            ) as Observable<RiskyCheckEntity>
        }

        // action_type and api_name are always sent, even when null. email, mobile and username are
        // added only when non-empty, so both null and "" leave the key out.
        val paramsMap = mutableMapOf<String, Any?>("action_type" to action_type, "api_name" to api_name)
        if (!TextUtils.isEmpty(email)) {
            paramsMap["email"] = email
        }
        if (!TextUtils.isEmpty(mobile)) {
            paramsMap["mobile"] = mobile
        }
        if (!TextUtils.isEmpty(username)) {
            paramsMap["username"] = username
        }


        return AccountService.check(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(paramsMap)
        )
    }
}
