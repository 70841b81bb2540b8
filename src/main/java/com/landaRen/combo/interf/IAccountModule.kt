/*
 * Declares the account module's contract as nested callback interfaces, one per operation such as
 * init, login, logout, role switch, pay and exit, together with the login result entities. Most
 * callbacks report success with a message and failure with a code and an exception. Login and
 * logout can also report a cancel. IAccountModuleInternal adds a way to invalidate the login state
 * and a second account-name getter.
 */
package com.landaren.combo.interf

import org.json.JSONObject

/** The account channel and the callbacks it answers through. */
interface IAccountModule : IComboModuleInterfaceRoot {
    interface IAccountModuleInitCallback {
        fun onSuccess(message: String)
        fun onFailed(code: Int, e: Exception)
    }

    interface ILoginCallback {
        fun onSuccess(message: String, entity: ComboLoginResponseEntity)
        fun onFailed(code: Int, e: Exception)
        fun onCancel()
    }

    interface ILogoutCallback {
        fun onSuccess(message: String)
        fun onFailed(code: Int, e: Exception)
        fun onCancel()
    }

    interface ISwitchRoleCallback {
        fun onSuccess(message: String)
        /**
         * This has an empty default, so an implementer may ignore failures of a role switch.
         */
        fun onFailed(code: Int, e: Exception) {}
    }

    interface IUserCenterCallback {
        fun onSuccess(message: String)
        fun onFailed(code: Int, message: String)
    }

    interface IResultCallback {
        fun onResult(result: String?)
    }

    interface IGuestBindCallback {
        fun onSuccess(result: String)
        fun onFailed(code: Int, e: Exception)
    }

    interface IPayCallback {
        /**
         * extraData is non-null, so an implementation with nothing to add must pass an empty map.
         */
        fun onSuccess(message: String, orderId: String?, extraData: Map<String, Any?>)
        fun onFailure(code: Int, cause: Exception)
        fun onCancel(message: String?)
        fun onUnknown(message: String?)
    }

    interface IExitCallback {
        fun onSuccess(message: String)
        fun onFailed(code: Int, e: Exception)
    }

    /**
     * These are marker interfaces with no methods; they only type the listeners passed to the
     * register methods.
     */
    interface IAutoLoginLoadingListener
    interface ILoginStageListener

    interface IMiHoYoSDKNotifyCallback {
        fun onAccountSwitch()
        fun onOpenBind()
        fun onBindPhoneNotify(uid: String)
        fun onRealNameNotify(uid: String)
        fun onBindUserCenterNotify(guestID: String, aid: String, token: String)
    }

    class ChannelLoginResponseEntity(
        val token: String?, val uid: String, val isGuest: Boolean, val isNewRegister: Boolean, val loginMethod: Any? = null
    )

    class ComboLoginResponseEntity(
        val channel: ChannelLoginResponseEntity, val openId: String?, val comboToken: String?, val deviceId: String?,
        val channelId: Any?, val appId: Any?, val accountType: Any?, val data: JSONObject
    ) {
        /**
         * Flattens the channel entity and the combo fields into one snake_case map. Nullable
         * values stay as entries with a null value instead of being left out, and data stays a
         * JSONObject.
         */
        fun toResponseMap(): Map<String, Any?> = mapOf(
            "channel_token" to channel.token, "channel_uid" to channel.uid, "is_guest" to channel.isGuest,
            "is_new_register" to channel.isNewRegister, "login_method" to channel.loginMethod, "open_id" to openId,
            "combo_token" to comboToken, "device_id" to deviceId, "channel_id" to channelId, "app_id" to appId,
            "account_type" to accountType, "data" to data
        )
    }
}

interface IAccountModuleInternal : IAccountModule {
    fun invalidLoginState()

    fun getAsteriskAccountName(): String?
}
