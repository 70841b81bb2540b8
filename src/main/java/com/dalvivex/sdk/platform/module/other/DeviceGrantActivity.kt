/*
 * Builds the device-authorization screen from intent extras and the temporary account in
 * SdkConfig. If the way extra is empty or there is no account, it closes and reports login failure
 * -12 instead. Actions on DeviceGrantView go to the presenter: sending a code calls check, and
 * finishing input or pressing the main button calls grant. Switching relaunches this model with
 * the other way. For the captcha, startMMT stores a JSON object and then starts the GeeManager
 * flow, and onSuccess later combines that object's request_id with the captcha result in preGrant,
 * so startMMT must come first.
 */
package com.dalvivex.sdk.platform.module.other

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.view.DeviceGrantView
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONObject

/**
 * 新增设备授权验证界面
 */
class DeviceGrantActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<DeviceGrantPresenter>(sdkActivity, intent), GeeSubscriber {
    private var mLayout: DeviceGrantView? = null
    private var geeJson: JSONObject? = null
    /**
     * Holds the validated way for getBackModel and onSuccess; it stays "" if init bails out early.
     */
    var grantWay: String = ""

    init { run init@{
        val way = intent.getStringExtra("device_grant_way")
        val switchable = intent.getBooleanExtra("device_grant_switchable", false)
        val realnameRequired = intent.getBooleanExtra("vn_real_name_required", false)
        val dateId = intent.getStringExtra("age_gate_time")
        val payload = intent.getStringExtra("age_gate_payload")
        val isThirdPart = intent.getBooleanExtra("age_gate_third_party_reg", false)
        // An age entity is built only when the payload is non-empty; a missing time becomes "".
        val age =
            if (payload.isNullOrEmpty()) null else AgeEntity(dateId ?: "", payload, isThirdPart)
        val entity = SdkConfig.getInstance().tempAccountEntity
        // A null or "" way, or no temporary account, aborts here; the early return leaves mLayout
        // null and never registers with GeeManager.
        if (TextUtils.isEmpty(way) || entity == null) {
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(
                -12,
                "grantWay($way) or account is null"
            )
            return@init
        }
        // Traces type 1 for "Way_Email" and type 8 for every other way, including
        // "Way_BindMobile".
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType, 1
            )
        } else {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType, 8
            )
        }
        grantWay = way ?: ""
        mLayout =
            DeviceGrantView(sdkActivity, way!!, switchable)
        mSdkActivity.setContentView(mLayout)
        // The main button grants with whatever text is in the captcha input, passing null when it
        // has none.
        mLayout?.setMainStyleListener {
            mPresenter.grant(
                if (mLayout?.sendCaptchaInput?.text == null) null else mLayout?.sendCaptchaInput?.text,
                entity, way, realnameRequired,
                age
            )
        }
        mLayout?.setAction(object : DeviceGrantView.Action {
            override fun sendCode() {
                // Asks for a code to be sent using the stored account's email and mobile for the
                // current way.
                mPresenter.check(entity.email, entity.mobile, way)
            }

            override fun inputFinish(code: String) {
                mPresenter.grant(code, entity, way, realnameRequired, age)
            }

            override fun switch_() {
                // Toggles "Way_Email" and "Way_BindMobile"; any other way maps to "".
                val desGrantWay = if (TextUtils.equals(way, "Way_Email")) "Way_BindMobile"
                else if (TextUtils.equals(way, "Way_BindMobile")) "Way_Email"
                else ""
                // The next screen may switch again only if the account has both an email and a
                // mobile.
                val switchable = !TextUtils.isEmpty(entity.email) && !TextUtils.isEmpty(entity.mobile)
                this@DeviceGrantActivity.switch_(desGrantWay, switchable, realnameRequired)
            }
        })
        /*******************极验验证***********************/
        GeeManager.getInstance().configGee(mSdkActivity)
        // Registers as a subscriber so onSuccess receives captcha results; onDestroy removes it.
        GeeManager.getInstance().add(this)
        mLayout?.setCloseOnClickListener {
            WebManager.getInstance().load(
                MDKOverSeaDomain.getGrantHelpUrl(),
                javaClass.name, intent, ""
            )
        }
    } }

    override fun getPresenter(): DeviceGrantPresenter {
        return DeviceGrantPresenter(this)
    }

    /**
     * For example, if grantWay is "Way_BindMobile" and the account has an email, back reopens this
     * model on the email way with switching allowed. Otherwise it goes to SelectUiActivity when
     * any account or guest records are stored, else to AccountLoginActivity.
     */
    override fun getBackModel(): String {
        val tempAccountEntity: AccountEntity? = SdkConfig.getInstance().tempAccountEntity
        if (grantWay == "Way_BindMobile" && tempAccountEntity != null && !TextUtils.isEmpty(
                tempAccountEntity.email
            )
        ) {
            // The back intent is built once and reused on later back presses.
            if (backIntent == null) {
                backIntent = Intent()
                backIntent.putExtra("device_grant_way", "Way_Email")
                backIntent.putExtra("device_grant_switchable", true)
                backIntent.putExtra("", 1)
            }
            return "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity"
        }
        return if (AccountEntityDaoImpl().countByTypes(
                AccountEntity.TYPE_ACCOUNT,
                AccountEntity.TYPE_GUEST
            ) > 0
        ) {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        } else {
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
        }
    }

    /*******************极验验证***********************/
    override fun getGeeKey(): JSONObject = geeJson!!

    /**
     * An empty result is ignored; a malformed result or a missing captcha key makes the JSON
     * parsing throw.
     */
    override fun onSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            return
        }
        val pros = JSONObject(result!!)
        /*******************极验验证***********************/GeeManager.getInstance().showSuccessDialog()
        // If the temporary account has been cleared, no pre-grant request is sent.
        val entity: AccountEntity? = SdkConfig.getInstance().tempAccountEntity
        if (entity != null) {
            mPresenter.preGrant(
                entity, grantWay,
                geeJson?.getString("request_id"),
                pros.getString("geetest_challenge"),
                pros.getString("geetest_seccode"),
                pros.getString("geetest_validate")
            )
        }
    }
    /*******************极验验证***********************/
    override fun onConfigurationChanged(newConfig: Configuration) {
        GeeManager.getInstance().onConfigurationChanged()
    }
    /*******************极验验证***********************/
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from GeeManager after the base teardown so no more results reach this
        // instance.
        GeeManager.getInstance().onDestroy(this)
    }

    /*******************极验验证***********************/
    fun startMMT(json: JSONObject? = null) {
        // The JSON must be stored before the flow starts, since onSuccess and getGeeKey read it.
        geeJson = json
        GeeManager.getInstance().startFlow()
    }

    fun getCaptchaSuccess() {
        if (mLayout != null) {
            // Starts the resend countdown once the presenter reports that the code was sent.
            mLayout?.startTiming()
        }
    }

    private fun switch_(desGrantWay: String?, switchable: Boolean, realnameRequired: Boolean) {
        // Relaunches SdkActivity over the current activity; the age-gate extras are not copied, so
        // the new screen has no age entity.
        val app: Activity = ComboApplication.getCurrentActivity()
        val intent = Intent(app, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity")
        intent.putExtra("vn_real_name_required", realnameRequired)
        intent.putExtra("device_grant_way", desGrantWay)
        intent.putExtra("device_grant_switchable", switchable)
        // CLEAR_TOP clears any activities above an existing SdkActivity instead of stacking a
        // second one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        app.startActivity(intent)
    }
}
