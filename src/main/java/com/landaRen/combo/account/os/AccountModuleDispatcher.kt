/*
 * Routes calls named by string from the combo layer to AccountModule. invoke serves asynchronous
 * actions, which answer through a DefaultInvokeCallback keyed by the caller's id. invokeReturn
 * serves synchronous queries that return a string directly. Both methods first ask m__m whether to
 * redirect, using slot 0 or 1, and if so hand it the whole call unchanged. Otherwise params are
 * parsed as JSON and the function name picks the AccountModule method.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * <summary>
 *   for combo invoke.
 * </summary>
 */
object AccountModuleDispatcher : IComboDispatcher {

    /**
     * When set and isRedirect reports true for a method's slot, that method's own body is skipped
     * and invocationDispatch receives the same arguments; slot 0 is invoke and slot 1 is
     * invokeReturn.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(functionName: String, params: String?, id: Int) {

        if (m__m?.isRedirect(0) == true) {
            m__m!!.invocationDispatch(0,this, functionName,params,id)
            return
        }

        // Null params become an empty string, which JSONObject cannot parse, so the catch below
        // yields an empty object.
        val str = params ?: ""

        // Malformed params do not throw: every json.opt* read then gets its default, "" for
        // strings and 0 for amount. Branches that take str receive the raw text instead.
        val json = try{
            JSONObject(str)
        }catch (e:Exception){
            JSONObject()
        }
        // Some branches get no DefaultInvokeCallback: set_account, create_role, game_reconnection,
        // level_up, open_forum, scan_code, set_server_id and open_url_with_login_status. For
        // those, this method itself never answers the caller's id.
        when (functionName) {
            "init" -> {
                AccountModule.realInitForInvoke(DefaultInvokeCallback(id, "init"))
            }
            "login" ->
                AccountModule.loginForInvoke(DefaultInvokeCallback(id, "login"))
            "logout" ->
                AccountModule.logoutForInvoke(DefaultInvokeCallback(id, "logout"))
            "set_account" ->
                AccountModule.setAccount(json.optString("uid"), json.optString("token"), json.optString("account"))
            "pay" ->
                AccountModule.payForInvoke(json.optInt("amount"), json.optString("product_id"),
                    json.optString("currency"), json.optString("product_name"),
                    json.optString("product_desc"), json.optString("expend"),
                    json.optString("order_id"), json.optString("notify_url"),
                    json.optString("price_tier"), json.optString("goods_plat"),
                    json.optString("biz_meta"), DefaultInvokeCallback(id, "pay"))
            "open_user_center" ->
                AccountModule.openUserCenterForInvoke(DefaultInvokeCallback(id, "open_user_center"))
            "create_role" ->
                AccountModule.createRoleForInvoke(str)
            "enter_game" ->
                AccountModule.enterGameForInvoke(str, DefaultInvokeCallback(id, "enter_game"))
            "game_reconnection" ->
                AccountModule.gameReconnection()
            "exit" ->
                AccountModule.exitForInvoke(DefaultInvokeCallback(id, "exit"))
            "bind" ->
                AccountModule.guestBindPhoneForInvoke(DefaultInvokeCallback(id, "bind"))
            "level_up" ->
                AccountModule.levelUpForInvoke(str)
            "switch_role" ->
                AccountModule.switchRoleForInvoke(DefaultInvokeCallback(id, "switch_role"))
            "list_goods" ->
                AccountModule.getGoodsListForInvoke(str, DefaultInvokeCallback(id, "list_goods"))
            "open_forum" ->
                AccountModule.openForum()
            "logout_without_confirm" ->
                AccountModule.logoutWithoutConfirmForInvoke(DefaultInvokeCallback(id, "logout_without_confirm"))
            "get_product_list" ->
                AccountModule.getProductListForInvoke(json.optString("currency"), json.optString("data"), DefaultInvokeCallback(id, "get_product_list"))
            "set_products" ->
                AccountModule.setProductsForInvoke(json.optString("data"), DefaultInvokeCallback(id, "set_products"))
            "scan_code" ->
                AccountModule.openScanCode(str)
            "show_promotional_message" ->
                AccountModule.showPromotionalMessageForInvoke(DefaultInvokeCallback(id, "show_promotional_message"))
            "set_server_id" ->
                AccountModule.setServerIdForInvoke(str)
            "will_enter_game" ->
                AccountModule.willEnterGameForInvoke(str, DefaultInvokeCallback(id, "will_enter_game"))
            "get_price_tier" ->
                AccountModule.getPriceTierForInvoke(str, DefaultInvokeCallback(id, "get_price_tier"))
            "open_url_with_login_status" ->
                AccountModule.openUrlWithLoginStatus(json.optString("url"), json.optString("actionType"))

            else -> {
                // A negative id means no reply is wanted, so an unknown name is dropped silently.
                // For example, id 3 receives -10 with "no such method: foo found in combo.", while
                // id -1 receives nothing.
                if (id >= 0) {
                    DefaultInvokeCallback(id, "").callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
                }
            }
        }
    }

    /**
     * Returns each result as a string, since this call must answer synchronously rather than
     * through a callback id.
     */
    override fun invokeReturn(functionName: String, params: String?): String {
        if (m__m?.isRedirect(1) == true) {
            // The redirected result is cast to String so it fits this method's return type.
            return m__m!!.invocationDispatch(1,this, functionName,params) as String
        }

        val str = params ?: ""

        val json = try{
            JSONObject(str)
        }catch (e:Exception){
            JSONObject()
        }
        when (functionName) {
            "has_user_center" -> {
                // The Boolean flag becomes "true" or "false" through toString.
                return AccountModule.hasUserCenter().toString()
            }
            "has_forum" -> {
                return AccountModule.hasForum().toString()
            }
            "has_customer_service" -> {
                return AccountModule.hasCustomerService().toString()
            }
            "get_account_name" -> {
                return AccountModule.getAccountName().toString()
            }
            "get_asterisk_name" -> {
                return AccountModule.getAsteriskAccountName().toString()
            }
            "get_bind_state" -> {
                return AccountModule.getBindState().toString()
            }
            "has_scan_func" -> {
                return AccountModule.hasScanLogin().toString()
            }
            else -> {
                // Builds an error JSON by hand, naming this class via javaClass.name. Here ret is
                // the quoted string "-10", not the number that invoke sends.
                return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
            }
        }
    }
}
