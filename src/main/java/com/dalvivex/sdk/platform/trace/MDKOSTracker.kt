/*
 * Every public method maps its arguments onto track(), mostly under a fixed target name, and
 * track() assembles one JSONObject and writes it with Log.i. No state is kept between calls.
 * @JvmStatic and @JvmOverloads let Java callers use these as static methods and omit trailing
 * optional arguments.
 */
package com.dalvivex.sdk.platform.trace

import android.util.Log
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.CommonParamsProvider
import org.json.JSONObject

/**
 * Business tracking of the account and pay screens. Each call becomes one event: the common params
 * (country, lang, ...), the flow it belongs to (target), the caller's type and stage, and any extra
 * fields under "ext"; it is written as JSON to the log under [TAG].
 */
object MDKOSTracker {
    const val TAG = "MDKOSTracker"

    object LoginEvent {
        /** Type of a plain (not automatic) login. */
        const val loginLoginType = 1
    }

    object VerifyEvent {
        /** Type of the device verification met during a login. */
        const val verifyLoginType = 1
    }

    @JvmStatic fun trackLogin(type: Int, stage: Int) = track("login", stage, "type" to type)
    @JvmStatic fun trackAutoLogin(type: Int, loginType: Int, stage: Int) =
        track("auto_login", stage, "type" to type, "login_type" to loginType)
    @JvmStatic fun trackRegister(type: Int, stage: Int, platform: String) =
        track("register", stage, "type" to type, "platform" to platform)
    @JvmStatic fun trackLogout(stage: Int) = track("logout", stage)
    @JvmStatic fun trackBind(type: Int, stage: Int) = track("bind", stage, "type" to type)
    @JvmStatic fun trackActive(stage: Int) = track("reactivate", stage)
    /**
     * Without a uid no uid key is written, since track() skips null fields.
     */
    @JvmStatic @JvmOverloads fun trackAccountList(stage: Int, uid: String? = null) =
        track("account_list", stage, "uid" to uid)
    @JvmStatic fun trackForeignDevice(type: Int, stage: Int) = track("foreign_device", stage, "type" to type)
    @JvmStatic fun traceVerify(type: Int, stage: Int) = track("verify", stage, "type" to type)
    @JvmStatic fun trackAccountBan(stage: Int) = track("account_ban", stage)
    @JvmStatic fun trackProtectiveBan(stage: Int) = track("protective_ban", stage)
    @JvmStatic fun traceVisitorDelete(stage: Int) = track("visitor_delete", stage)
    @JvmStatic fun trackUserCenter(stage: Int) = track("user_center", stage)
    @JvmStatic @JvmOverloads fun traceAgeGate(type: Int, stage: Int, ticketId: String? = null) =
        track("age_gate", stage, "type" to type, "ticket_id" to ticketId)
    @JvmStatic fun traceAgeGateBan(type: Int, stage: Int) = track("age_gate_ban", stage, "type" to type)
    @JvmStatic fun traceParentConsent(type: Int, stage: Int, ticketId: String?) =
        track("parent_consent", stage, "type" to type, "ticket_id" to ticketId)
    @JvmStatic fun tracePaymentRestrict(type: Int, stage: Int, ticketId: String?) =
        track("payment_restrict", stage, "type" to type, "ticket_id" to ticketId)
    /**
     * For example trackPay(2, 6, mapOf("extOrderNum" to "A1")) logs the common params, target
     * "pay", type 2, stage 6 and ext {"extOrderNum":"A1"}.
     */
    @JvmStatic @JvmOverloads fun trackPay(type: Int, stage: Int, ext: Map<String, Any?>? = null) =
        track("pay", stage, "type" to type, ext = ext)
    /**
     * eventType is logged as stage, and no type field is written.
     */
    @JvmStatic @JvmOverloads fun trackGoodsPlat(eventType: Int, properties: Map<String, Any?>? = null) =
        track("goods_plat", eventType, ext = properties)
    @JvmStatic fun trackFirebase(stage: Int, ext: Map<String, Any?>?) = track("firebase", stage, ext = ext)
    @JvmStatic fun trackUserProtocol(type: Int, stage: Int, ext: Map<String, Any?>?) =
        track("user_protocol", stage, "type" to type, ext = ext)

    /**
     * The event's type is logged as event_id, not type, next to its ui value, and its target
     * replaces a fixed name.
     */
    @JvmStatic fun trackBusinessEvent(event: ComboTraceEvent, ext: Map<String, Any?>?) =
        track(event.target, event.stage, "event_id" to event.type, "ui" to event.ui, ext = ext)

    /**
     * Keys are written in order: common params, target, non-null fields, stage, then ext, so a
     * later key replaces an earlier one of the same name; e.g. a common param named stage is
     * replaced by the stage argument.
     */
    private fun track(target: String, stage: Int, vararg fields: Pair<String, Any?>, ext: Map<String, Any?>? = null) {
        val json = JSONObject()
        CommonParamsProvider.getTrackCommonParams().forEach { (k, v) -> json.put(k, v) }
        json.put("target", target)
        fields.forEach { (k, v) -> if (v != null) json.put(k, v) }
        json.put("stage", stage)
        // A null or empty ext adds no ext key.
        if (!ext.isNullOrEmpty()) json.put("ext", JSONObject(ext))
        Log.i(TAG, json.toString())
    }
}
