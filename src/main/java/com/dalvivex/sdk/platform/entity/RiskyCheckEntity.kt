/*
 * Carries a risk-control challenge for an action; isGee reports whether Geetest data is present,
 * and toGeeJson packs that data with the action id into one JSON object.
 */
package com.dalvivex.sdk.platform.entity

import android.text.TextUtils
import org.json.JSONObject

class RiskyCheckEntity {
    var action: String = ""           //触发风控所需要的操作
    var id: String = ""               //action id
    var geetest: GeetestEntity? = null  //触发风控的相关数据

    fun isGee(): Boolean {
        // A null geetest and an empty gt both count as no challenge.
        return !TextUtils.isEmpty(geetest?.gt)
    }

    fun toGeeJson(): JSONObject {
        val json = JSONObject()
        geetest?.let {
            json.put("success", it.success)
            json.put("challenge", it.challenge)
            json.put("gt", it.gt)
            // new_captcha is written as true whatever the nested integer field holds.
            json.put("new_captcha", true)

        }
        // request_id is added even when geetest is null, so the object then holds only this key.
        json.put("request_id", id)

        return json
    }

    class GeetestEntity {
        var challenge: String = ""  //触发风控的challenge
        var gt: String = ""         //触发风控的gt
        var new_captcha: Int = 0
        var success: Int = 0
    }
}
