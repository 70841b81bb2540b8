/*
 * Runs the account-bind screen inside an SdkActivity: it shows a BindAccountLayout, passes the
 * entered credentials to BindAccountPresenter, and runs the GeeManager verification flow when the
 * presenter asks for it. The verification JSON is kept in geeJson, so getGeeKey can hand it to the
 * flow and onSuccess can pair its request_id with the returned challenge, seccode and validate
 * values. onBind caches username and password because onSuccess later needs them to finish the
 * login. Each method, and the close handler, first checks the companion's m__m director. When it
 * reports a redirect for that method's index, the call goes to invocationDispatch and the method's
 * own body is skipped.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.bind.view.BindAccountLayout
import com.dalvivex.sdk.platform.module.web.WebManager
import org.json.JSONObject

class BindAccountActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindAccountPresenter>(sdkActivity), BindAccountLayout.OnClickListener, GeeSubscriber {


    /**
     * Set by onBind and read again in onSuccess, which receives only the verification result and
     * not the credentials.
     */
    @JvmField
    var username = ""
    @JvmField
    var password = ""
    @JvmField
    val layout = BindAccountLayout(getSdkActivity())
    /**
     * Verification parameters from the risk check, stored by startMMT. getGeeKey returns them, and
     * onSuccess reads request_id from them.
     */
    @JvmField
    var geeJson: JSONObject? = null

    init {
        // layout is declared above this block, so its initialiser has already run and it can be
        // set as content here.
        sdkActivity.setContentView(layout)
        layout.setBindListener(this)
        // Closing reports a failed bind to BindManager and then finishes the host activity, unless
        // redirect index 9 takes the click.
        layout.setCloseOnClickListener { view ->
            m__m?.let { manager ->
                if (manager.isRedirect(9)) {
                    manager.invocationDispatch(9, null, this, view)
                    return@setCloseOnClickListener
                }
            }
            BindManager.instance.callbackFailed()
            mSdkActivity.finish()
        }
        // Registers this screen as a GeeSubscriber; onDestroy passes this instance back to
        // GeeManager.onDestroy.
        GeeManager.getInstance().configGee(mSdkActivity as Activity)
        GeeManager.getInstance().add(this)
    }

    /**
     * Called by the presenter when the risk check asks for verification. geeJson is stored before
     * startFlow so that getGeeKey has it when the flow asks.
     */
    fun startMMT(gee: JSONObject? = null) {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                manager.invocationDispatch(0, this, gee)
                return@startMMT
            }
        }
        geeJson = gee
        GeeManager.getInstance().startFlow()
    }

    override fun getPresenter(): BindAccountPresenter {
        m__m?.let { manager ->
            if (manager.isRedirect(3)) {
                return manager.invocationDispatch(3, this, *ArrayHelper.EMPTY) as BindAccountPresenter
            }
        }
        return BindAccountPresenter(this)
    }

    override fun getBackModel(): String? {
        m__m?.let { manager ->
            if (manager.isRedirect(4)) {
                return manager.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
            }
        }
        return BindSelectActivity::class.java.name
    }

    /**
     * Bind-button callback from the layout: it caches the credentials, then the presenter
     * validates them and starts the risk check.
     */
    override fun onBind(username: String, password: String) {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                manager.invocationDispatch(1, this, username, password)
                return@onBind
            }
        }
        this.username = username
        this.password = password
        mPresenter.check(username, password)
    }

    override fun onForgetPwd() {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                manager.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                return@onForgetPwd
            }
        }
        // Opens the forget-password page through WebManager, passing this class name and the
        // localized title.
        WebManager.getInstance().load(MDKOverSeaDomain.getForgetUrl(true), BindAccountActivity::class.java.name, null, OSTools.getString("forget_pwd"))
    }

    override fun getGeeKey(): JSONObject? {
        m__m?.let { manager ->
            if (manager.isRedirect(5)) {
                return manager.invocationDispatch(5, this, *ArrayHelper.EMPTY) as JSONObject
            }
        }
        // The non-null assertion expects startMMT to have stored a JSON object before the flow
        // asks for the key. If geeJson is still null, it throws NullPointerException.
        return geeJson!!
    }

    override fun onSuccess(result: String?) {
        m__m?.let { manager ->
            if (manager.isRedirect(6)) {
                manager.invocationDispatch(6, this, result)
                return@onSuccess
            }
        }
        // A null or empty result returns here without showing the dialog or calling the presenter.
        if (TextUtils.isEmpty(result)) {
            return
        }
        val json = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        // request_id is null when geeJson is null. Each of the three geetest_ fields must be
        // present in the result, or getString throws JSONException.
        mPresenter.onBind(username, password, geeJson?.getString("request_id"),
                json.getString("geetest_challenge"),
                json.getString("geetest_seccode"),
                json.getString("geetest_validate"))
    }

    override fun onDestroy() {
        m__m?.let { manager ->
            if (manager.isRedirect(7)) {
                manager.invocationDispatch(7, this, *ArrayHelper.EMPTY)
                return@onDestroy
            }
        }
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        m__m?.let { manager ->
            if (manager.isRedirect(8)) {
                manager.invocationDispatch(8, this, newConfig)
                return@onConfigurationChanged
            }
        }
        GeeManager.getInstance().onConfigurationChanged()
    }

    companion object {

        /*<boot-flag>*/
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
