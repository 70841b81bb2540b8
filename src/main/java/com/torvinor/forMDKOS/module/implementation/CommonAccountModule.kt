/*
 * Implements the account interface by forwarding login, logout, guest binding, role switching,
 * real-name, guardian and user-center requests to the SDK proxy singleton, passing the caller's
 * callbacks through. Notify callbacks are read from and registered with the LoginManager
 * singleton, and exit does nothing here.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.module.login.LoginManager

class CommonAccountModule : IAccountModule {
    override fun login(callback: LoginCallback) {
        MiHoYoSDKProxy.getInstance().login(callback)
    }

    override fun logout(callbcak: LogoutCallback) {
        MiHoYoSDKProxy.getInstance().logout(callbcak)
    }

    override fun exit() {
        //空实现
    }

    /**
     * The getter returns the fixed value 103 on every read, whatever the SDK's state.
     */
    override val logoutType: Int get() {
        return 103
    }

    /**
     * The getter returns the fixed value 201 on every read.
     */
    override val exitType: Int get() {
        return 201
    }

    /**
     * Read from the proxy on each access rather than cached in this class.
     */
    override val asteriskName: String? get() {
        return MiHoYoSDKProxy.getInstance().desenAccountName
    }

    override fun bindGuest(callback: BindCallback) {
        MiHoYoSDKProxy.getInstance().bind(callback)
    }

    override fun switchRole(callback: LogoutCallback) {
        // The caller's callback is wrapped in a new LogoutCallback that relays onSuccess and
        // onFailed unchanged, so the proxy holds the wrapper, not the caller's object.
        MiHoYoSDKProxy.getInstance().switchRole(object : LogoutCallback {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onFailed(msg: String) {
                callback.onFailed(msg)
            }
        })
    }

    override fun doRealName() {
        MiHoYoSDKProxy.getInstance().realName()
    }

    override fun doGuardian() {
        MiHoYoSDKProxy.getInstance().guardian()
    }

    override fun openUserCenter(callback: UserCenterCallback) {
        MiHoYoSDKProxy.getInstance().openUserCenter(callback)
    }

    /**
     * Returns true unconditionally, and openUserCenter forwards to the proxy without any check of
     * its own.
     */
    override fun hasUserCenter(): Boolean = true

    override val notifyCallbacks: List<IMiHoYoSDKNotifyCallback> get() {
        return LoginManager.getInstance().notifyCallbacks
    }

    override fun registerNotifyCallbacks(notifyCallback: IMiHoYoSDKNotifyCallback?) {
        // A null argument is passed to LoginManager unchanged, and what happens then is decided
        // there.
        LoginManager.getInstance().registerMiHoYoSDKNotifyCallback(notifyCallback)
    }
}
