/*
 * Drives the screen where a guest account is tied to an existing account: it opens registration in
 * a web page, starts a separate account-entry screen, or, when credentials arrive in the launching
 * intent, submits them at once through BindSelectPresenter. If the presenter finds a verification
 * is needed, it calls startMMT. GeeManager then reads the stored key through getGeeKey and reports
 * back through onSuccess, which passes the results and the stored credentials to the presenter.
 * The activity subscribes to GeeManager on creation and unsubscribes in onDestroy.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.bind.view.BindSelectLayout
import com.dalvivex.sdk.platform.module.web.WebManager
import org.json.JSONObject

class BindSelectActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<BindSelectPresenter>(
        sdkActivity, intent
    ), BindSelectLayout.OnClickListener, GeeSubscriber {
    private val layout: BindSelectLayout

    /**
     * Set only by startMMT; it is the key GeeManager reads back, and the source of request_id in
     * onSuccess.
     */
    private var geeJson: JSONObject? = null
    /**
     * Start empty and are replaced only by the intent extras; onSuccess sends these same values
     * again, so they must still hold the credentials when the verification result arrives.
     */
    private var username: String?

    private var password: String?

    init {
        layout = BindSelectLayout(getSdkActivity())
        username = ""
        password = ""
        sdkActivity.setContentView(layout)
        layout.setOnBindClickListener(this)

        // Closing reports a failed bind to BindManager before the hosting activity is finished.
        layout.setCloseOnClickListener { _ ->
            BindManager.instance.callbackFailed()
            mSdkActivity.finish()
        }

        // Configured and subscribed here, ahead of any startMMT call that check() below may
        // trigger.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)

        // 接收信息过来直接帮用户提交
        if (intent.hasExtra("username") && intent.hasExtra("password")) {
            username = intent.getStringExtra("username")
            password = intent.getStringExtra("password")
            mPresenter.check(this.username, this.password)
        }
    }

    fun startMMT(gee: JSONObject? = null) {


        // The key is stored before startFlow so getGeeKey already has a value when the flow asks
        // for it.
        geeJson = gee

        GeeManager.getInstance().startFlow()
    }

    override fun onRegister() {

        val extras = Intent()
        // register_source marks the web registration as started from the bind screen; this class
        // name is passed to WebManager with it.
        extras.putExtra("register_source", "bind")
        WebManager
            .getInstance()
            .load(
                MDKOverSeaDomain.getRegisterUrl(true),
                "com.dalvivex.sdk.platform.module.bind.BindSelectActivity",
                extras,
                OSTools.getString("register_now")
            )
    }

    override fun onBind() {

        val activity = ComboApplication.getCurrentActivity()
        val intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra(
            "model",
            "com.dalvivex.sdk.platform.module.bind.BindAccountActivity"
        )
        // The new SdkActivity is started from whichever activity ComboApplication reports as
        // current, and it loads BindAccountActivity through the model extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }

    override fun getPresenter(): BindSelectPresenter {

        return BindSelectPresenter(this)
    }

    override fun getGeeKey(): JSONObject {

        // Non-null asserted: this throws unless startMMT stored a key first.
        return geeJson!!
    }

    override fun onSuccess(result: String?) {

        // An empty result is dropped without calling the presenter, so no bind request is sent.
        if (TextUtils.isEmpty(result)) {
            return
        }

        val response = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()

        // request_id comes from the stored key and the three verification fields from the result;
        // getString throws a JSONException if any of them is missing.
        mPresenter.onBind(
            username, password,

            geeJson?.getString("request_id"), response.getString("geetest_challenge"),
            response.getString("geetest_seccode"), response.getString("geetest_validate")
        )


    }

    override fun onDestroy() {

        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        GeeManager.getInstance().onConfigurationChanged()
    }


}
