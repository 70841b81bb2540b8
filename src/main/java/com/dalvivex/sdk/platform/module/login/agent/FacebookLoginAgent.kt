/*
 * Runs Facebook SDK login for the platform's login module and turns each outcome into a value or
 * an error on the inherited token stream. create registers this object with LoginManager through
 * one CallbackManager, and launchLogin starts the permission dialog. The host must pass results
 * back through onActivityResult, which lets the SDK call onSuccess, onCancel or onError.
 * loginWithCache skips the dialog when a valid access token already exists. Every method first
 * checks the redirect director with its own index from 0 to 9, and a redirected call runs nothing
 * else.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * The constructor is private, so the only instance comes from getInstance. As a FacebookCallback,
 * this object receives LoginManager's results.
 */
class FacebookLoginAgent private constructor() : LoginAgent(),
    FacebookCallback<LoginResult> {

    /**
     * Created once per instance; create registers this same object, destroy unregisters it and
     * onActivityResult feeds it, so swapping it between those calls would orphan the registration.
     */
    @JvmField
    var callbackManager: CallbackManager = CallbackManager.Factory.create()

    fun checkLoginState(): Boolean {
        // When the director is set and reports index 0 as redirected, the dispatched result, cast
        // to Boolean, replaces the check below.
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(
                0,
                this, *ArrayHelper.EMPTY
            ) as Boolean
        }
        val accessToken = AccessToken.getCurrentAccessToken()
        // A missing token or an expired one both count as logged out.
        return accessToken != null && !accessToken.isExpired
    }

    override fun loginWithCache(account: AccountEntity) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, account)
            return
        }

        // A cached session emits the current token, and no session emits the same cancel message
        // that onCancel uses, so subscribers cannot tell the two failures apart.
        if (checkLoginState()) {
            val accessToken = AccessToken.getCurrentAccessToken()
            token.onNext(accessToken?.token)
        } else {
            token.onError(OSException(OSTools.getString("facebook login cancel")))
        }
    }

    override fun create() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        // This must run before launchLogin, or the SDK's results never reach onSuccess, onCancel
        // or onError.
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    fun destroy() {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        LoginManager.getInstance().unregisterCallback(callbackManager)
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, activity, backModule)
            return
        }

        // Set before the dialog opens and cleared in onActivityResult, so it stays true only while
        // the login screen is outstanding.
        isThirdPartyFlowInProcess = true
        LoginManager.getInstance()
            .logInWithReadPermissions(
                activity,
                listOf("public_profile", "email")
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, requestCode, resultCode, data)
            return
        }
        isThirdPartyFlowInProcess = false
        // The CallbackManager matches the request code to the SDK login and dispatches to this
        // object's callbacks, so results for other requests should not trigger them.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(result: LoginResult) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, result)
            return
        }
        // Each outcome tags its report with the same scene, and the event name tells success,
        // cancel and failure apart.
        val data = KibanaDataReportUtils.create().apply {
            put("scene", "FacebookLogin")
        }
        LogUtils.d("facebook login onSuccess")
        val accessToken = result.accessToken
        val recentlyDeniedPermissions = result.recentlyDeniedPermissions
        val recentlyGrantedPermissions = result.recentlyGrantedPermissions
        LogUtils.d(
            "userId: ${accessToken.userId} , " +
                    "LastRefresh: ${accessToken.lastRefresh.toLocaleString()},\n" +
                    "        DataAccessExpirationTime :${accessToken.dataAccessExpirationTime}, " +
                    "recentlyDeniedPermissions：$recentlyDeniedPermissions," +
                    "\n        recentlyGrantedPermissions：$recentlyGrantedPermissions\n        "
        )
        // The token is emitted before the success report is sent.
        token.onNext(accessToken.token)
        KibanaDataReportUtils.handleMessage(data, "FacebookLoginSuccess")
    }

    override fun onCancel() {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, *ArrayHelper.EMPTY)
            return
        }
        val data = KibanaDataReportUtils.create().apply {
            put("scene", "FacebookLogin")
        }
        LogUtils.d("facebook login onCancel")
        token.onError(OSException(OSTools.getString("facebook login cancel")))
        KibanaDataReportUtils.handleMessage(data, "FacebookLoginCancel")
    }

    override fun onError(error: FacebookException) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, error)
            return
        }
        val data = KibanaDataReportUtils.create().apply {
            put("scene", "FacebookLogin")
        }
        LogUtils.d("facebook login onError", error)
        // The SDK exception is passed on unwrapped, unlike the cancel path, which builds an
        // OSException.
        token.onError(error)
        KibanaDataReportUtils.handleThrowable(data, error, "FacebookLoginFailed")
    }

    override fun logout() {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, *ArrayHelper.EMPTY)
            return
        }
        // Clears the SDK's current token, so a later checkLoginState returns false and
        // loginWithCache takes the error path.
        LoginManager.getInstance().logOut()
    }

    companion object {

        // Hotfix hook: when set, redirected methods are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null

        @Volatile
        private var INSTANCE: FacebookLoginAgent? = null

        fun getInstance(): FacebookLoginAgent {
            // Double-checked locking: the @Volatile read skips the lock once set, and the second
            // null check inside synchronized stops two threads from each building an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: FacebookLoginAgent().also { INSTANCE = it }
            }
        }
    }
}
