/*
 * Handles the server's login-verify response. On success it stores the entity and the derived user
 * data, then builds a ComboLoginResponseEntity from the entity, the device, channel and app ids,
 * and the source JSON's uid. It passes that entity, together with token/uid/country_code JSON, to
 * the ua module's UaShowCallback. On failure it traces the failure, may log out the channel
 * account, shows the error, hides the progress view and reports the code to loginCallback.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class LoginVerifyCallback(private val loginCallback: IAccountModule.ILoginCallback?,
                          private val handler: PlatformHandler,
                          private val json: JSONObject, private val accountModule: IChannelModule
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(obj: PlatformApiServer.LoginVerifyEntity?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, obj)
                return // 执行解释器的方法，并终止原有逻辑
            }
        } // 解释器空判断
        // A null entity fails the login with code -999 and hides the progress view, and nothing is
        // stored.
        if (obj == null) {
            loginCallback?.onFailed(
                    -999,
                    RuntimeException("verify error,callback entity is null!")
            )
            ProgressViewUtils.hide(SDKConfig.getInstance().activity)
            return
        }
        handler.loginVerifyEntity = obj
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
        SDKData.getInstance().userData = obj.toUserData()

        // The uid sent to the ua module is the openId of the user data just stored, while the
        // channel response below takes the uid field of the source JSON.
        val uid = SDKData.getInstance().userData?.openId
        val token = json.optString("token")
        val countryCode = json.optString("country_code")
        val uaParams = mutableMapOf("token" to token, "uid" to uid, "country_code" to countryCode)

        val tempRsp = IAccountModule.ChannelLoginResponseEntity(json.optString("uid"), "", false, false)

        // The entity's data string is parsed as JSON when it is non-empty, and an empty or null
        // data gives an empty JSONObject.
        val loginRsp = IAccountModule.ComboLoginResponseEntity(
                tempRsp,
                handler.loginVerifyEntity!!.openId,
                handler.loginVerifyEntity!!.comboToken,
                SDKInfo.deviceId(),
                SDKInfo.getChannelId(),
                SDKInfo.envInfo.appId,
                handler.loginVerifyEntity!!.accountType,
                if (!TextUtils.isEmpty(handler.loginVerifyEntity!!.data)) JSONObject(handler.loginVerifyEntity!!.data) else JSONObject()
        )

        // If uaInternal() returns null, this method reports neither success nor failure to
        // loginCallback.
        ComboInternal.uaInternal()?.showWithToken(
                GsonUtils.toString(uaParams),
                UaShowCallback(loginCallback, loginRsp, accountModule)
        )
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, errCode, t)
                return // 执行解释器的方法，并终止原有逻辑
            }
        } // 解释器空判断
        val errorMsg: String? = t.message
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)
        // Modules whose logout type opens a dialog stay logged in here, and all others are logged
        // out with a null callback.
        if (accountModule.logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) accountModule.logout(
                null
        )

        // Code -108 gets a non-cancelable dialog whose OK button only dismisses it, and every
        // other code gets a toast.
        if (errCode == -108) {
            val notice = EnsureTipsDialog(
                    SDKConfig.getInstance().activity,
                    errorMsg,
                    PlatformTools.getString("tips_ok")
            )
            notice.setEnsureListener { view ->
                m__m?.let {
                    if (it.isRedirect(2)) {
                        it.invocationDispatch(2, null, notice, view)
                        return@setEnsureListener // 执行解释器的方法，并终止原有逻辑
                    }
                } // 解释器空判断
                notice.dismiss()
            }
            notice.setCancelable(false)
            notice.show()
        } else {
            ToastUtils.show(errorMsg)
        }
        ProgressViewUtils.hide(SDKConfig.getInstance().activity)
        loginCallback?.onFailed(errCode, RuntimeException(errorMsg ?: "verify error!"))
    }
}
