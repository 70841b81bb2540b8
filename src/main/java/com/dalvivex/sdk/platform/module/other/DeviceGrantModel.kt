/*
 * Builds request maps for the risk-check, grant and pre-grant account calls. Each map goes through
 * HttpCompleteUtils.completeNotSign and is sent to AccountService together with the current
 * SdkConfig language. Each method returns AccountService's Observable directly, so the caller
 * decides when to subscribe and how to handle errors.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import rx.Observable

class DeviceGrantModel : ApiContract.DeviceGrant, ApiContract.RiskyCheck {
    override fun check(
        action_type: String?,
        api_name: String?,
        email: String?,
        mobile: String?,
        username: String?,
    ): Observable<RiskyCheckEntity> {
        // action_type and api_name are always sent, even when null, while the identifier fields
        // below are optional.
        return run {
            val map: MutableMap<String, Any?> = mutableMapOf(
                "action_type" to action_type,
                "api_name" to api_name,
            )
            // Null or empty identifiers are left out of the map, not sent as empty values.
            if (!TextUtils.isEmpty(email)) {
                map["email"] = email
            }
            if (!TextUtils.isEmpty(mobile)) {
                map["mobile"] = mobile
            }
            if (!TextUtils.isEmpty(username)) {
                map["username"] = username
            }
            AccountService.check(
                SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(map)
            )
        }
    }

    override fun grant(code: String?, ticket: String?): Observable<GrantEntity> {
        // Code and ticket are both always included, even when null.
        val map: HashMap<String, Any?> = hashMapOf(
            "code" to code,
            "ticket" to ticket,
        )
        return AccountService.grant(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(map)
        )
    }

    override fun preGrant(
        action_ticket: String?,
        way: String?,
        request_id: String?,
        challegae: String?,
        seccode: String?,
        validate: String?,
    ): Observable<PreGrantTicketEntity> {
        // The device details go nested under "device" rather than as top-level fields.
        val device = hashMapOf(
            "client" to SDKInfo.getClientType(),
            "device_id" to SdkConfig.getInstance().gameConfig.deviceId,
            "device_model" to DeviceUtils.getDeviceModel(),
            "device_name" to DeviceUtils.getUserName(ComboApplication.getContext()),
        )

        val map: HashMap<String, Any?> = hashMapOf(
            "device" to device,
            "action_ticket" to action_ticket,
            "way" to way,
        )

        var gt = ""
        // For example, request_id "r1" with all three captcha values empty gives "id=r1;".
        // Otherwise it gives "id=r1;c=X;s=Y;v=Z" with no trailing semicolon, and any null value
        // among them is concatenated as the text "null".
        gt = if (TextUtils.isEmpty(challegae) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate)) {
            "id=" + request_id + ";"
        } else {
            "id=" + request_id +
                    ";c=" + challegae +
                    ";s=" + seccode +
                    ";v=" + validate
        }
        // The captcha string is passed as its own argument, separate from the body map.
        return AccountService.preGrant(gt,
            SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(map)
        )
    }
}
