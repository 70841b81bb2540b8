/*
 * Runs the account reactivation screen. init records tracking event 1, builds a
 * ReactivateAccountLayout and wires two listeners. The main button is throttled, calls
 * presenter.reactivate, and passes a callback that goes back. Cancel goes back and records event
 * 5. The presenter type, back target and back data depend on PassportOSHelper state. Every
 * override and listener first checks m__m for a redirect.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.login.passport.PassportReactivateAccountPresenter
import com.dalvivex.sdk.platform.module.login.view.ReactivateAccountLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager

class ReactivateAccountActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<ReactivateAccountPresenter>(sdkActivity, intent) {

    companion object {
        // Hotfix patch hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private var mLayout: ReactivateAccountLayout? = null

    // 点击间隔
    private var lastClickTime: Long = 0
    /**
     * Measured in milliseconds and compared with differences of System.currentTimeMillis().
     */
    private val MIN_CLICK_INTERVAL = 600

    init {
        MDKOSTracker.trackActive(1)
        mLayout = ReactivateAccountLayout(sdkActivity)
        sdkActivity.setContentView(mLayout)

        mLayout?.setMainStyleListener {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                // The listener redirects pass null as the target, followed by the activity and the
                // clicked view, because they run inside a lambda rather than an instance method.
                director.invocationDispatch(4, null, this, it)
                return@setMainStyleListener
            }
            // A rejected click does not update lastClickTime, so the window counts from the last
            // accepted click. With lastClickTime 1000, a click at 1500 is ignored and a click at
            // 1600 goes through.
            if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_INTERVAL) {
                return@setMainStyleListener
            }
            lastClickTime = System.currentTimeMillis()
            // The lambda only runs onBackPressed(true). When it is invoked is up to the presenter.
            mPresenter.reactivate {
                onBackPressed(true)
            }
        }
        mLayout?.setCancelListener {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, null, this, it)
                return@setCancelListener
            }
            // The screen is left first, and event 5 is tracked afterwards.
            onBackPressed(true)
            MDKOSTracker.trackActive(5)
        }
    }

    override fun getPresenter(): ReactivateAccountPresenter {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ReactivateAccountPresenter
        }
        // The passport flag is read at the moment the presenter is requested, so it decides the
        // implementation for this screen.
        return if (PassportOSHelper.isOpenPassport()) {
            PassportReactivateAccountPresenter(this)
        } else {
            ReactivateAccountPresenter(this)
        }
    }

    override fun getBackModel(): String {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }
        // A non-empty backModel already set on the activity wins over the computed targets.
        if (!TextUtils.isEmpty(backModel)) {
            return backModel
        }
        // In passport mode, a null or empty account list goes to AccountLoginActivity, otherwise
        // to SelectUiActivity. Outside passport mode, a count of zero or less accounts
        // (third-party excluded) goes to AccountLoginActivity.
        return if (PassportOSHelper.isOpenPassport()) {
            if (AccountManager.getAccountList()
                    .isNullOrEmpty()
            ) "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" else "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        } else if (PassportOSHelper.getAccountListCountExcludeThirdParty() <= 0) {
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
        } else {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        }
    }

    override fun getBackData(): Intent? {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Intent?
        }
        // Extras are added only when a reactivate username exists. backIntent is created lazily,
        // and any "activity_bundle" extra already on it is replaced.
        val reactivateUserName = PassportOSHelper.getReactivateUserName()
        if (reactivateUserName != null) {
            val bundle = Bundle()
            bundle.putString("username", reactivateUserName)
            if (backIntent == null) backIntent = Intent()
            backIntent.putExtra("activity_bundle", bundle)
        }
        // This can be null when there is no username and no backIntent was set.
        return backIntent
    }

    override fun onDestroy() {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        super.onDestroy()
    }
}
