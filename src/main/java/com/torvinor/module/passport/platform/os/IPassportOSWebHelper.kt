/*
 * Declares the passport web pages that callers can open: a generic URL page, plus flows for age
 * verification, Twitter sign-in, email registration, user center, third-party binding, VN
 * realname, risk verification, forgotten password and email binding. Every method returns Unit, so
 * a flow can only report an outcome through its callback parameter.
 */
package com.torvinor.module.passport.platform.os

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction

/**
 * Web Helper for hoyolab/passport/SDK related web
 */
interface IPassportOSWebHelper {

    fun openWebPage(url: String, isOpenNewWindow: Boolean = false)

    /**
     * The age-verify and user-center flows take nullable Kotlin lambdas instead of callback
     * interfaces, so a caller can open them without listening.
     */
    fun showAgeVerifyWeb(ageGatePayload: String, callback: ((AgeVerifyWebViewAction) -> Unit)? = null)

    fun showTwitterSignInWeb(callback: ITwitterSignInWebCallback? = null)

    fun showEmailRegisterWeb(callback: IEmailRegisterCallback? = null)

    fun showUserCenterWeb(callback: ((UserCenterWebViewAction) -> Unit)? = null)

    /**
     * The ticket-based flows for third-party binding, VN realname, risk verification and email
     * binding need a non-null callback, so the caller must handle their result.
     */
    fun showThirdBindWeb(actionTicket: String, callback: IBindThirdCallback)

    fun showVNRealnameWeb(actionTicket: String, callback: IVNRealnameCallback)

    fun showRiskVerifyWeb(
        actionTicket: String,
        actionType: RiskVerifyActionType,
        callback: IRiskVerifyCallback
    )

    fun showForgotPasswordWeb(accountName : String = "", callback: IForgotPasswordCallback? = null)

    fun showBindEmailWeb(bindEmailTicket: String, isAccountPwd: Boolean, callback: IBindEmailCallback)
}
