/*
 * Runs the phone verification step of the bind flow inside an SdkActivity. It sets up a
 * VerifyPhoneLayout, forwards entered captcha codes to a VerifyPhonePresenter, and starts a Gee
 * verification when a code is to be sent. The layout's send action calls checkMMTToggle. startMMT
 * stores the Gee JSON it is given and starts the flow, and onSuccess combines that stored
 * request_id with the Gee result to ask the presenter for a ticket. Closing the layout records a
 * timestamp and still completes login with the current account. Every method and both click
 * listeners first check m__m for their own redirect index (0 to 11).
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.view.BindEmailLayout
import com.dalvivex.sdk.platform.module.bind.view.VerifyPhoneLayout
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONObject

class VerifyPhoneActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<VerifyPhonePresenter>(sdkActivity), GeeSubscriber {
    private val mLayout: VerifyPhoneLayout
    /**
     * Set by startMMT and read by getGeeKey and onSuccess. It stays null until startMMT runs.
     */
    private var geeJson: JSONObject? = null

    companion object {
        // Hotfix redirect hook, looked up by name by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // The second layout argument is the negation of disable_email_bind_skip when the config
        // holds that key as a Boolean, and true otherwise. For example, a stored true gives false,
        // while a missing key or a string value gives true.
        mLayout = if (ConfigCenter.prodConfig().getConfig()
                .containsKey("disable_email_bind_skip")
            && ConfigCenter.prodConfig()
                .getConfig()["disable_email_bind_skip"] is Boolean
        ) VerifyPhoneLayout(
            sdkActivity,
            !(ConfigCenter.prodConfig().getConfig()["disable_email_bind_skip"] as Boolean)
        ) else {
            VerifyPhoneLayout(sdkActivity, true)
        }
        sdkActivity.setContentView(mLayout)
        MDKOSTracker.trackBind(1, 1)
        mLayout.setMainStyleListener(View.OnClickListener { v: View? ->
            val director = m__m
            if (director != null && director.isRedirect(10)) {
                // The listeners pass null as the receiver and the activity as the first argument.
                // Methods, by contrast, pass this as the receiver.
                director.invocationDispatch(10, null, this, v)
                return@OnClickListener
            }
            // When getSendCaptchaInput returns null, the safe call forwards null to the presenter.
            mPresenter.verifyMobileCaptcha(mLayout.getSendCaptchaInput()?.getText())
        })
        mLayout.setAction(object : VerifyPhoneLayout.Action, BindEmailLayout.Action {
            override fun sendCode() {
                checkMMTToggle()
            }

            override fun inputFinish(text: String?) {
                mPresenter.verifyMobileCaptcha(text)
            }
        })
        // Gee is configured with the host activity and this screen is added as a subscriber.
        // onDestroy later passes this back to GeeManager.onDestroy.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this@VerifyPhoneActivity)
        mLayout.setCloseOnClickListener(View.OnClickListener { v: View? ->
            val director = m__m
            if (director != null && director.isRedirect(11)) {
                director.invocationDispatch(11, null, this, v)
                return@OnClickListener
            }
            // The key includes the uid, so each account keeps its own close time, saved in
            // milliseconds since the epoch.
            val key =
                "oversea_bind_email_dialog_time_" + SdkConfig.getInstance().currentAccountEntity.uid
            PreferenceTools.saveLong(mSdkActivity, key, System.currentTimeMillis())
            MDKOSTracker.trackBind(1, 15)
            // Closing does not abort the flow: it still finishes the activity and reports a login
            // result.
            loginSucceed()
        })
    }

    private fun checkMMTToggle() {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        mPresenter.check()
    }

    private fun loginSucceed() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        // The host activity is finished first. Then the current account's uid, token and country
        // are reported to LoginManager, together with false.
        mSdkActivity.finish()
        LoginManager.getInstance().loginResult(
            SdkConfig.getInstance().currentAccountEntity.uid,
            SdkConfig.getInstance().currentAccountEntity.token,
            false,
            SdkConfig.getInstance().currentAccountEntity.country
        )
    }

    fun getCaptchaSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        // Starts the layout's timing once the presenter reports that a captcha was obtained.
        mLayout.startTiming()
    }

    fun startMMT(gee: JSONObject? = null) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, gee)
            return
        }
        // The JSON must be stored before startFlow, so that getGeeKey and onSuccess can read it
        // during the flow.
        this.geeJson = gee
        GeeManager.getInstance().startFlow()
    }

    override fun getPresenter(): VerifyPhonePresenter {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(
                4,
                this,
                *ArrayHelper.EMPTY
            ) as VerifyPhonePresenter
        }
        return VerifyPhonePresenter(this)
    }

    override fun getGeeKey(): JSONObject {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, *ArrayHelper.EMPTY) as JSONObject
        }
        // Precondition: startMMT has already stored a non-null JSON. Otherwise the !! throws
        // NullPointerException.
        return geeJson!!
    }

    override fun onSuccess(geeResult: String?) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, geeResult)
            return
        }
        // A null or empty result is ignored, so no success dialog is shown and no ticket is
        // requested.
        if (TextUtils.isEmpty(geeResult)) {
            return
        }
        // This local geeJson shadows the field, which is reached below through the qualified this.
        // getString throws JSONException if any of the three geetest keys is missing.
        val geeJson = JSONObject(geeResult!!)
        GeeManager.getInstance().showSuccessDialog()
        // request_id comes from the JSON stored by startMMT, while the three geetest values come
        // from this result. A null field yields a null request id.
        mPresenter.createTicket(
            this@VerifyPhoneActivity.geeJson?.getString("request_id"),
            geeJson.getString("geetest_challenge"),
            geeJson.getString("geetest_seccode"),
            geeJson.getString("geetest_validate")
        )
    }

    override fun getBackModel(): String {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(
                7,
                this,
                *ArrayHelper.EMPTY
            ) as String
        }
        // The model is returned as a fully qualified class name string.
        return "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, newConfig)
            return
        }
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, *ArrayHelper.EMPTY)
            return
        }
        // super runs first, and GeeManager is then handed this subscriber for its own cleanup.
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }
}
