/*
 * Entry point for binding a guest account, and for deciding when to remind an account holder to
 * add an email. A single shared instance is reached through the companion's instance.
 * guestBindAccount stores the caller's callback and notice, then routes guests into the
 * bind-select flow. bindSuccessTips, callbackSuccess and callbackFailed later act on that same
 * stored state. needBindEmail weighs remote product config and a stored per-uid time to decide
 * whether to prompt, and bindEmail opens the email screen.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.init.InitManager
import com.dalvivex.sdk.platform.router.MDKOSRouter
import kotlin.math.floor

/**
 * 游客绑定账号逻辑处理
 */
class BindManager private constructor() {
    /**
     * Holds the caller's callback between guestBindAccount and the result methods. It is replaced
     * on every guestBindAccount call, so only the latest caller is notified.
     */
    private var callback: BindCallback? = null
    var notice: String? =
        OSTools.getString("guest_bind_account_notice")

    private object BindManagerHolder {
        val holder = BindManager()
    }

    /**
     * 绑定账号需要弹框提示
     *
     * @param callback 绑定完成之后的回调
     * @param notice   弹框提示的文字
     */
    fun guestBindAccount(callback: BindCallback?, notice: String?) {
        // The one-argument call resets notice to the default text, so the given notice has to be
        // assigned after it or it would be lost.
        guestBindAccount(callback)
        this.notice = notice
    }

    /**
     * @param callback 绑定完成之后的回调
     */
    fun guestBindAccount(callback: BindCallback?) {
        notice = OSTools.getString("guest_bind_account_notice")
        // The callback is stored even when the SDK is not initialised and the method returns
        // early.
        this.callback = callback

        if (!InitManager.isInit()) {
            LogUtils.e("invoke guestBindPhone but is not init before!")
            return
        }

        // Only a current account of guest type starts the flow, and the bind UI flow is registered
        // before routing to the selection screen. A missing account or any other type shows a
        // failure toast and leaves the callback uncalled.
        if (SdkConfig.getInstance().currentAccountEntity != null
            && SdkConfig.getInstance().currentAccountEntity.getType() == AccountEntity.TYPE_GUEST) {
            //注册流程
            UIEventCoordinator.instance
                .registerBindAccountUIFlow()
            MDKOSRouter.gotoGuestBindSelect()
        } else {
            ToastUtils.show(OSTools.getString("guest_bind_failed"))
        }
    }

    /**
     * 打开绑定成功提示界面
     *
     * @param username 用户填写的账户信息，手机号或者邮箱
     * @param guestId  游客id
     * @param aid      游客账号的account id
     * @param token    游客账号的token
     */
    fun bindSuccessTips(username: String, guestId: String?, aid: String?, token: String?) {
        // Launches SdkActivity from the current activity and names the screen to load through the
        // "model" extra. Clear-top removes any activities above an existing SdkActivity in its
        // task.
        val context: Activity =
            ComboApplication.getCurrentActivity()
        val intent = Intent(context, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindSuccessTipsActivity")
        intent.putExtra("username", username)
        intent.putExtra("guest_id", guestId)
        intent.putExtra("aid", aid)
        intent.putExtra("token", token)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    /**
     * 回调游戏，绑定结果为绑定成功
     *
     * @param guestId  游客id
     * @param aid      游客账号的account id
     * @param token    游客账号的token
     */
    fun callbackSuccess(guestId: String?, aid: String?, token: String?) {
        // Nothing happens when no callback has been stored.
        if (callback != null) {
            callback!!.onSuccess(guestId, aid, token)
        }
    }

    /**
     * 回调游戏，绑定结果为绑定失败
     */
    fun callbackFailed() {
        if (callback != null) {
            callback!!.onFailed("bind failed")
        }
    }

    /**
     * 是否需要通知用户绑定邮箱
     * @return 需要提示绑定邮箱则返回 true
     */
    fun needBindEmail(): Boolean {
        // Prompting is possible only for a logged-in account of account type that has a name but
        // no email, and only when email_bind_remind is the Boolean true.
        val sdkConfig = SdkConfig.getInstance()
        if (sdkConfig.getCurrentAccountEntity() == null) {
            return false //未登录
        }
        if (sdkConfig.getCurrentAccountEntity().getType() == AccountEntity.TYPE_ACCOUNT
            && !TextUtils.isEmpty(sdkConfig.getCurrentAccountEntity().getName())
            && TextUtils.isEmpty(sdkConfig.getCurrentAccountEntity().getEmail())) {
            //账号为已绑定手机/未绑定邮箱
            if (ConfigCenter.prodConfig()
                    .getConfig()
                    .containsKey("email_bind_remind")) {
                val `val` = ConfigCenter.prodConfig()
                    .getConfig()["email_bind_remind"]
                if (`val` is Boolean && `val`) {
                    val `val2` = ConfigCenter.prodConfig()
                        .getConfig()["disable_email_bind_skip"]
                    val compelBindIfConfigured = (ConfigCenter.prodConfig()
                        .getConfig()
                        .containsKey("disable_email_bind_skip")
                            && `val2` is Boolean
                            && `val2`)
                    // When disable_email_bind_skip is the Boolean true, binding is compelled and
                    // true is returned without checking any time. Otherwise the reminder interval
                    // decides.
                    if (!compelBindIfConfigured) {
                        //非强制绑定
                        val bindTimeSpKey = "oversea_bind_email_dialog_time_" + sdkConfig.getCurrentAccountEntity()
                            .getUid()
                        // With no email_bind_remind_interval entry, an optional prompt never
                        // shows.
                        if (ConfigCenter.prodConfig()
                                .getConfig()
                                .containsKey("email_bind_remind_interval")) {
                            var bindTimeInterval = ConfigCenter.prodConfig()
                                .getConfig()["email_bind_remind_interval"]
                            // An Int interval is widened to Double. Any other non-Double type is
                            // treated as malformed, and the prompt shows.
                            if (bindTimeInterval is Int) {
                                bindTimeInterval = bindTimeInterval.toDouble()
                            }
                            if (bindTimeInterval !is Double) {
                                //格式错误, 直接提示
                                return true
                            }

                            // The last prompt time is keyed by uid; this method only reads it.
                            val lastTime = PreferenceTools.getLong(
                                ComboApplication.getContext(),
                                bindTimeSpKey
                            )
                            // 距上次提示的天数
                            val interval = (System.currentTimeMillis() - lastTime) / (24 * 3600 * 1000).toDouble()
                            // Elapsed time is measured in days and compared with the floored
                            // setting. For example, with an interval of 7 and a last time 3 days
                            // ago, 3.0 < 7.0 gives false; after 8 days it gives true. A setting of
                            // 2.9 is treated as 2.
                            return !(interval < floor(bindTimeInterval))
                        }
                        return false
                    }
                    return true
                }
            }
        }
        return false
    }

    fun bindEmail() {
        MDKOSRouter.gotoBindEmail()
    }

    companion object {
        var instance: BindManager = BindManagerHolder.holder
    }
}
