/*
 * Holds the combo's login session state in one object: the channel account module, the logout
 * callback, the last login-verify result and an init flag. loginVerify fills the session by
 * storing the verify entity and the SDKData user data; startWillEnterGame, gameReconnection and
 * createOrderId read that state and logoutSuccess clears it, so they depend on a successful verify
 * coming first. Game stages are fanned out to the lifecycles from ComboInternal, and role data
 * from the game is merged into SDKData's game data. Network calls go through ComboNetClient by URL
 * id and answer through the given callbacks.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IChannelModule
import com.torvinor.module.platform.CreateOrderIdRequestBuilder
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import org.json.JSONObject

/** The combo side of login: verifying the channel login, orders, price tiers and the logout hook. */
object ComboLoginManager {
    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface IComboLogoutCallback {
        fun onLogout() {}
        fun onSuccess(message: String) {}
        fun onFailed(code: Int, e: Exception) {}
        fun onCancel() {}
    }

    interface IComboLoginCallback {
        fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity)
        fun onFailed(code: Int, message: String)
        fun onCanceled()
    }

    interface IComboLoginVerifyCallback {
        fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity)
        fun onFailed(code: Int, message: String)
    }

    interface IWillEnterGameCallback {
        fun onSuccess(message: String)
        fun onFailed(code: Int, e: Exception)
        fun onCancel()
    }

    interface ICreateOrderIdCallback {
        /**
         * realAmount can be the amount that was sent rather than a server value; see
         * createOrderId.
         */
        fun onSuccess(realOrderId: String?, realAmount: Int?, foreignSerial: String?, encodeOrder: String?)
        fun onFailure(code: Int, message: String)
    }

    interface IFetchPriceTierCallback {
        fun onSuccess(result: Any?)
        fun onFailed(errCode: Int, e: Exception)
    }

    /**
     * Set through setAccountModuleImpl; while it is null gameReconnection skips invalidation.
     */
    private var accountModule: IChannelModule? = null
    private var logoutCallback: IComboLogoutCallback? = null
    /**
     * Set only by a successful loginVerify and cleared by logoutSuccess; it is the logged-in test
     * for startWillEnterGame and gameReconnection.
     */
    private var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null
    var isInitSuccess = false
        private set

    fun setAccountModuleImpl(module: IChannelModule) { accountModule = module }
    fun setComboLogoutCallback(callback: IComboLogoutCallback) { logoutCallback = callback }
    fun getLoginVerifyEntity(): PlatformApiServer.LoginVerifyEntity? = loginVerifyEntity

    /** The game's stages go to every registered module that follows them. */
    private fun lifecycles() = ComboInternal.gameLifecycles()

    /**
     * The flag is reset before the start event and set before the success event, so listeners
     * already see the new value.
     */
    fun gameInitStart() { isInitSuccess = false; lifecycles().forEach { it.onGameInitStart() } }
    fun gameInitSuccess() { isInitSuccess = true; lifecycles().forEach { it.onGameInitSuccess() } }
    /**
     * Runs next at once, with no check of its own.
     */
    fun checkNotification(next: () -> Unit) = next()
    /**
     * Reloads the configuration for the environment and game biz currently in effect.
     */
    fun loadConfigWhenSetEnvironment() {
        val cur = ConfigCenter.currentConfig()
        ConfigCenter.loadConfig(cur.env, cur.gameBiz)
    }

    fun loginVerify(json: JSONObject, callback: IComboLoginVerifyCallback) {
        // The caller's JSON is sent as a string under "data", next to app, channel and device ids.
        val params = hashMapOf<String, Any>(
            "app_id" to SDKInfo.getEnvInfo().getAppId(), "channel_id" to SDKInfo.getChannelId(),
            "device" to SDKInfo.deviceId(), "data" to json.toString()
        )
        ComboNetClient.default().requestWithUrlId("loginVerify").withRequestConfig { it.post(params) }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
                override fun onSuccess(response: PlatformApiServer.LoginVerifyEntity?) {
                    // A null body fails with -999 and leaves the session untouched.
                    if (response == null) return callback.onFailed(-999, "verify error,callback entity is null!")
                    // Session state is stored before onLogin and the callback run, so both see the
                    // user as logged in.
                    loginVerifyEntity = response
                    SDKData.getInstance().userData = response.toUserData()
                    ComboInternal.adReportInternal()?.onLogin()
                    callback.onSuccess(response)
                }

                // A throwable without a message gives "verify error!".
                override fun onFailure(errCode: Int, t: Throwable) = callback.onFailed(errCode, t.message ?: "verify error!")
            })
    }

    fun resolveUserData(params: String?) {
        // A null or unparsable string is ignored silently.
        val json = try { JSONObject(params ?: return) } catch (e: Exception) { return }
        val game = SDKData.getInstance().gameData
        // Only non-empty values overwrite, so a partial update keeps the rest; e.g.
        // {"role_id":"1001","level":""} changes roleId only, and a missing key reads as empty.
        json.optString("role_id").takeIf { it.isNotEmpty() }?.let { game.roleId = it }
        json.optString("server_id").takeIf { it.isNotEmpty() }?.let { game.serverId = it }
        json.optString("level").takeIf { it.isNotEmpty() }?.let { game.roleLevel = it }
    }

    fun enterGameSuccess(params: String?) {
        resolveUserData(params)
        val game = SDKData.getInstance().gameData
        // The lifecycle calls get the stored role and server ids, which are earlier values when
        // params did not carry them.
        lifecycles().forEach { it.onGameEnter(game.roleId, game.serverId) }
    }

    fun startWillEnterGame(callback: IWillEnterGameCallback) {
        // Only the stored verify result is checked; without it the callback gets -101.
        if (loginVerifyEntity == null) callback.onFailed(-101, RuntimeException("not login"))
        else callback.onSuccess("will_enter_game success")
    }

    fun gameReconnection() {
        // The account module is asked to invalidate the login only when no verify result is
        // stored; lifecycles are notified either way.
        if (loginVerifyEntity == null) accountModule?.invalidLoginState()
        lifecycles().forEach { it.onGameReconnection() }
    }

    fun logoutSuccess() {
        // Clears the verify entity, user data and game data before the logout callback, which gets
        // onLogout first and then onSuccess; with no callback set only the clearing happens.
        loginVerifyEntity = null
        SDKData.getInstance().userData = null
        SDKData.getInstance().gameData.clear()
        logoutCallback?.onLogout()
        logoutCallback?.onSuccess("logout success")
    }

    /**
     * Role data is cleared but the login stays.
     */
    fun switchRoleSuccess() = SDKData.getInstance().gameData.clear()
    fun exitGameSuccess() {
        SDKData.getInstance().gameData.clear()
        lifecycles().forEach { it.onGameExit() }
    }

    fun createOrderId(
        amount: Int?, gameProductId: String?, currency: String?, productName: String?, productDesc: String?,
        orderId: String?, notifyUrl: String?, priceTier: String?, expend: String?, extension: Map<String, Any>?,
        goodsPlat: String?, bizMeta: String?, callback: ICreateOrderIdCallback
    ) {
        // Needs SDKData user data from a successful loginVerify; otherwise fails with -101 before
        // any request.
        val user = SDKData.getInstance().userData
            ?: return callback.onFailure(-101, "not login")
        // A null amount is sent as 0. Extension entries are put last and replace standard keys of
        // the same name, e.g. extension {"amount" to 5} sends 5.
        val order = hashMapOf<String, Any?>(
            "account" to user.openId, "amount" to (amount ?: 0), "goods_id" to gameProductId, "currency" to currency,
            "goods_title" to productName, "goods_desc" to productDesc, "game_order_id" to orderId,
            "notify_url" to notifyUrl, "price_tier" to priceTier, "expend" to expend, "goods_plat" to goodsPlat,
            "biz_meta" to bizMeta
        ).apply { extension?.let { putAll(it) } }
        // The caller's open id and token go under "who" and the order under "order".
        val params = hashMapOf<String, Any>("who" to mapOf("account" to user.openId, "token" to user.token), "order" to order)
        ComboNetClient.default().requestWithUrlId("createOrderId").withRequestConfig(CreateOrderIdRequestBuilder(params))
            .enqueue(object : ComboResponseCallback<Map<String, Any?>>() {
                override fun onSuccess(response: Map<String, Any?>?) {
                    // A missing order_no fails with -1. The amount comes from the response when it
                    // is a number, e.g. 600.0 becomes 600, otherwise the requested amount, which
                    // may be null.
                    val no = response?.get("order_no")?.toString() ?: return callback.onFailure(-1, "order_no missing")
                    callback.onSuccess(no, (response["amount"] as? Number)?.toInt() ?: amount,
                        response["foreign_serial"]?.toString(), response["encode_order"]?.toString())
                }

                // A throwable without a message gives an empty message.
                override fun onFailure(errCode: Int, t: Throwable) = callback.onFailure(errCode, t.message ?: "")
            })
    }

    fun fetchPriceTier(params: String?, callback: IFetchPriceTierCallback) {
        // params is parsed as a JSON object and its top-level keys posted as a map, e.g.
        // {"tier":"A"} posts tier A; nested values stay JSON objects or arrays, and null or
        // unparsable input posts an empty map.
        ComboNetClient.default().requestWithUrlId("priceTier")
            .withRequestConfig { b -> b.post(try { JSONObject(params ?: "").let { j -> j.keys().asSequence().associateWith { j.get(it) } } } catch (e: Exception) { emptyMap() }) }
            .enqueue(object : ComboResponseCallback<Any>() {
                override fun onSuccess(response: Any?) = callback.onSuccess(response)
                // The throwable is wrapped in a new Exception as its cause.
                override fun onFailure(errCode: Int, t: Throwable) = callback.onFailed(errCode, Exception(t))
            })
    }
}
