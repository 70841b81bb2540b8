/*
 * Opens the passport web pages by building an Intent for SdkActivity and starting it from the
 * app's current activity. Each show method first stores its caller's callback in
 * PassportWebCallbackHelper. It then asks getCurrentActivity for an activity to launch from, fills
 * the intent from getBaseIntent with the page kind and its extras, and starts it; openWebPage does
 * the same without a callback. Every method first checks m__m, and when that reports a redirect
 * for the method's index, it passes its arguments to invocationDispatch and returns without
 * running its own body.
 */
package com.torvovex.ui.custom

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.torvinor.module.passport.platform.os.IPassportOSWebHelper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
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
import com.dalvivex.sdk.platform.SdkActivity

/**
 * Redirect indices 0 to 11 go one per method in declaration order, so each method's number is
 * fixed by its check below.
 */
class PassportOSWebHelper : IPassportOSWebHelper {

    override fun showRiskVerifyWeb(
        actionTicket: String,
        actionType: RiskVerifyActionType,
        callback: IRiskVerifyCallback
    ) {
        // Index 0 marks this method; the arguments follow the receiver in parameter order.
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, actionTicket, actionType, callback)
            return
        }

        // Stored before the activity lookup, so the callback is replaced even when no activity is
        // found and nothing is launched; only the latest risk-verify callback is kept.
        PassportWebCallbackHelper.riskyVerifyCallback = callback
        // The elvis branch runs only when getCurrentActivity returns null: the run block ends with
        // also, which returns the non-null Intent, so a found activity never reaches the log call.
        getCurrentActivity()?.run {
            // Both values travel as extras under PARAM_ keys, for the receiving page to read back
            // by the same names.
            getBaseIntent(this, PassportConsts.RISKY_VERIFY).apply {
                putExtra(PassportConsts.PARAM_ACTION_TICKET, actionTicket)
                putExtra(PassportConsts.PARAM_ACTION_TYPE, actionType)
            }.also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showRiskVerifyWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showBindEmailWeb(
        bindEmailTicket: String,
        isAccountPwd: Boolean,
        callback: IBindEmailCallback
    ) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, bindEmailTicket, isAccountPwd, callback)
            return
        }

        // Any earlier bind-email callback is overwritten here, whether or not a page is then
        // launched.
        PassportWebCallbackHelper.bindEmailCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.BIND_EMAIL).apply {
                putExtra(PassportConsts.PARAM_BIND_EMAIL_TICKET, bindEmailTicket)
                putExtra(PassportConsts.PARAM_BIND_EMAIL_IS_PWD, isAccountPwd)
            }.also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showBindEmailWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showThirdBindWeb(actionTicket: String, callback: IBindThirdCallback) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, actionTicket, callback)
            return
        }

        // PARAM_ACTION_TICKET is also used by the risk-verify and VN pages; only the WEB_PAGE
        // value tells these intents apart.
        PassportWebCallbackHelper.bindThirdCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.BIND_THIRD).apply {
                putExtra(PassportConsts.PARAM_ACTION_TICKET, actionTicket)
            }.also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showThirdBindWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * callback may be null and is stored as null, which clears any earlier forgot-password
     * callback.
     */
    override fun showForgotPasswordWeb(accountName: String, callback: IForgotPasswordCallback?) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, accountName, callback)
            return
        }

        PassportWebCallbackHelper.forgotPasswordCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.FORGOT_PASSWORD).apply {
                putExtra(PassportConsts.PARAM_ACCOUNT_NAME, accountName)
            }.also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showForgotPasswordWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * No extra besides the page kind; a null callback clears the stored one.
     */
    override fun showTwitterSignInWeb(callback: ITwitterSignInWebCallback?) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, callback)
            return
        }

        PassportWebCallbackHelper.twitterSignInWebCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.TWITTER_SIGN_IN).also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showTwitterSignInWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showVNRealnameWeb(actionTicket: String, callback: IVNRealnameCallback) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, actionTicket, callback)
            return
        }

        // Same ticket extra as showThirdBindWeb, told apart only by the VN_REAL_NAME page value.
        PassportWebCallbackHelper.vnRealNameCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.VN_REAL_NAME).apply {
                putExtra(PassportConsts.PARAM_ACTION_TICKET, actionTicket)
            }.also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showVNRealnameWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * A null callback is stored as null, clearing any earlier register callback.
     */
    override fun showEmailRegisterWeb(callback: IEmailRegisterCallback?) {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, callback)
            return
        }

        PassportWebCallbackHelper.emailRegisterCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.REGISTER).also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showEmailRegisterWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * The in-projection lets a caller pass a function that accepts any supertype of
     * UserCenterWebViewAction.
     */
    override fun showUserCenterWeb(callback: Function1<in UserCenterWebViewAction, Unit>?) {
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, callback)
            return
        }

        PassportWebCallbackHelper.userCenterWebCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.USER_CENTER).also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showUserCenterWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * ageGatePayload is passed on unchanged as a string extra.
     */
    override fun showAgeVerifyWeb(
        ageGatePayload: String,
        callback: Function1<in AgeVerifyWebViewAction, Unit>?
    ) {
        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, ageGatePayload, callback)
            return
        }

        PassportWebCallbackHelper.ageVerifyWebCallback = callback
        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.AGE_VERIFY).apply {
                putExtra(PassportConsts.PARAM_AGE_GATE_PAYLOAD, ageGatePayload)
            }.also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper showAgeVerifyWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * Stores no callback, so nothing is set in PassportWebCallbackHelper; the page kind is
     * PAGE_URL and the address goes under PARAM_URL.
     */
    override fun openWebPage(url: String, isOpenNewWindow: Boolean) {
        if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, url, isOpenNewWindow)
            return
        }

        getCurrentActivity()?.run {
            getBaseIntent(this, PassportConsts.PAGE_URL).apply {
                putExtra(PassportConsts.PARAM_URL, url)
                putExtra(PassportConsts.PARAM_IS_OPEN_NEW_WINDOW, isOpenNewWindow)
            }.also {
                startActivity(it)
            }
        } ?: run {
            PassportLogUtil.e("PassportOSWebHelper openWebPage: activity is null", tag = "passport/web")
        }
    }

    /**
     * A redirected result is cast to non-null Intent, so a redirect must return an Intent rather
     * than null.
     */
    private fun getBaseIntent(context: Context, page: String): Intent {
        if (m__m?.isRedirect(10) == true) {
            return m__m?.invocationDispatch(10, this, context, page) as Intent
        }

        // The intent always targets SdkActivity; the "model" extra names PassportWebActivity by
        // its full class name, so moving or renaming that class means changing this string.
        return Intent(context, SdkActivity::class.java).apply {
            putExtra(
                "model",
                "com.torvovex.ui.custom.PassportWebActivity"
            )
            putExtra(PassportConsts.WEB_PAGE, page)
            // Assigning flags replaces any flags set earlier with FLAG_ACTIVITY_NEW_TASK alone.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    /**
     * Returns null when ComboApplication has no current activity; the show methods then log and
     * skip the launch. The redirect gets ArrayHelper.EMPTY because this method takes no arguments.
     */
    private fun getCurrentActivity(): Activity? {
        if (m__m?.isRedirect(11) == true) {
            return m__m?.invocationDispatch(11, this, ArrayHelper.EMPTY) as Activity?
        }

        return ComboApplication.getCurrentActivity()
    }

    companion object {
        // Redirect hook, assigned by the hotfix runtime.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
