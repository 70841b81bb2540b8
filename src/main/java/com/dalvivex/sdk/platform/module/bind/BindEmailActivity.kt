/*
 * Runs the bind-email screen: the intent's bind_email_source picks between the BIND flow and the
 * other source, which changes the layout's skip option, the tracking codes and what closing does.
 * Taps on the layout go to the presenter: typing an email or tapping send-code runs a check, and
 * submitting either creates an action ticket or binds directly. The class registers with
 * GeeManager as a subscriber during init and leaves it in onDestroy. startMMT must store a JSON
 * key before the verification flow reads it through getGeeKey and onSuccess.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.view.BindEmailLayout
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONObject

class BindEmailActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<BindEmailPresenter>(sdkActivity, intent), GeeSubscriber {

    /**
     * Any value other than BIND takes the non-BIND path throughout, including DEVICE_REMIND and
     * unknown numbers.
     */
    private var source: Int = Source.BIND
    private lateinit var mLayout: BindEmailLayout
    private var geeJson: JSONObject? = null
    /**
     * Makes the close handler's login and tracking calls run only once, even if close is tapped
     * again.
     */
    private var isClosed = false

    init {
        source = intent.getIntExtra("bind_email_source", Source.BIND)
        ComboLog.d("BindEmailActivity source $source")
        // The layout's second argument is true unless the source is BIND and the config holds a
        // Boolean disable_email_bind_skip. For example, a value of true gives false, while the
        // string "true" fails the Boolean test and gives true.
        mLayout = if (source == Source.BIND) {
            if (ConfigCenter.prodConfig().config.containsKey("disable_email_bind_skip")
                && ConfigCenter.prodConfig().config["disable_email_bind_skip"] is Boolean
            ) {
                val value =
                    ConfigCenter.prodConfig().config["disable_email_bind_skip"] as Boolean
                BindEmailLayout(sdkActivity, !value)
            } else {
                BindEmailLayout(sdkActivity, true)
            }
        } else {
            BindEmailLayout(sdkActivity, true)
        }
        sdkActivity.setContentView(mLayout)
        // The first tracking code is 1 for BIND and 3 otherwise; the close handler reuses the same
        // pair with 16 in place of 8.
        if (source == Source.BIND) {
            MDKOSTracker.trackBind(1, 8)
        } else {
            MDKOSTracker.trackBind(3, 8)
        }
        // The ticket is read once here and captured by the submit listener, so a missing ticket
        // sends every submit through createTicket.
        val ticket = intent.getStringExtra("ticket")
        mLayout.setMainStyleListener(View.OnClickListener {
            bindEmail(
                mLayout.getEmailInput()?.getText(),
                mLayout.getSendCaptchaInput()?.getText(),
                ticket
            )
        })
        mLayout.setAction(object : BindEmailLayout.Action {
            override fun inputFinish(account: String?) {
                // A null captcha input also runs the check; only an explicit isOnTime of true
                // skips it.
                if (mLayout.getSendCaptchaInput()?.isOnTime() != true) {
                    checkMMTToggle(account)
                }
            }

            override fun sendCode() {
                checkMMTToggle(mLayout.getEmailInput()?.getText())
            }
        })

        // The configure and add pair registers this class for getGeeKey and onSuccess callbacks
        // until onDestroy removes it.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)

        mLayout.setCloseOnClickListener(View.OnClickListener {
            if (!isClosed) {
                when (source) {
                    Source.BIND -> {
                        // Stores the close time in milliseconds under a key for each uid.
                        val key =
                            "oversea_bind_email_dialog_time_" + SdkConfig.getInstance().currentAccountEntity.uid
                        PreferenceTools.saveLong(
                            mSdkActivity,
                            key,
                            System.currentTimeMillis()
                        )

                        sdkActivity.finish()
                        LoginManager.getInstance().loginResult(
                            SdkConfig.getInstance().currentAccountEntity.uid,
                            SdkConfig.getInstance().currentAccountEntity.token,
                            false,
                            SdkConfig.getInstance().currentAccountEntity.country
                        )
                        MDKOSTracker.trackBind(1, 16)
                    }
                    else -> {
                        MDKOSTracker.trackBind(3, 16)
                        LoginManager.getInstance().afterLogin(
                            false,
                            false,
                            false,
                            false,
                            SdkConfig.getInstance().currentAccountEntity,
                            null,
                            null,
                            null
                        )

                    }
                }
                isClosed = true
            }
        })


    }

    /**
     * TextUtils.isEmpty is true for null, so the !! below cannot meet null.
     */
    private fun checkMMTToggle(account: String?) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(OSTools.getString("email_empty"))
        } else {
            mPresenter.check(source, account!!)
        }
    }


    /**
     * Checks run in order: email, empty captcha, then captcha length, then ticket. For example,
     * "12345" gets the invalid toast, and "123456" with a null ticket goes to createTicket.
     */
    fun bindEmail(email: String?, captcha: String?, actionTicket: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(OSTools.getString("email_empty"))
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(OSTools.getString("captcha_mail_empty"))
        } else if (captcha!!.length != 6) {
            ToastUtils.show(OSTools.getString("invaild_mail_captcha"))
        } else if (TextUtils.isEmpty(actionTicket)) {
            mPresenter.createTicket(
                source,
                email!!,
                captcha
            )
        } else {
            mPresenter.bindEmail(
                source,
                true,
                actionTicket!!,
                email!!,
                captcha
            )
        }
    }

    override fun getPresenter(): BindEmailPresenter {
        return BindEmailPresenter(this)
    }

    override fun getBackModel(): String {
        return "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
    }

    /**
     * getGeeKey uses !!, so a call with the default null throws if the flow then asks for the key.
     */
    fun startMMT(geeJson: JSONObject? = null) {
        this.geeJson = geeJson
        GeeManager.getInstance().startFlow()
    }

    override fun getGeeKey(): JSONObject {
        return geeJson!!
    }

    /**
     * The result must be JSON with geetest_challenge, geetest_seccode and geetest_validate;
     * JSONObject.getString throws if any is missing. request_id comes from the key that startMMT
     * stored.
     */
    override fun onSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            return
        }
        val data = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        mPresenter.sendCaptcha(
            source,
            mLayout.getEmailInput()?.getText(),
            geeJson?.getString("request_id"),
            data.getString("geetest_challenge"),
            data.getString("geetest_seccode"),
            data.getString("geetest_validate")
        )

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    fun getCaptchaSuccess() {
        mLayout.startTiming()
    }


    /**
     * DEVICE_REMIND is 1 and BIND is 2; init falls back to BIND when the extra is absent.
     */
    object Source {
        const val DEVICE_REMIND = 1
        const val BIND = 2
    }


}
