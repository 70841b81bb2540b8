/*
 * Builds its whole screen in init: it reads the extras, creates the ExWebView with a client picked
 * by client(), wires the close and back buttons, sets it as the content view and loads the URL.
 * The client objects call back into this screen's helpers, which finish the screen or reload the
 * page and notify the login, account, bind and user-center managers. Back presses go to the web
 * view first, then to close() or the base class, and activity results are forwarded to the
 * third-party bind manager.
 */
package com.dalvivex.sdk.platform.module.web

import android.content.Intent
import android.text.TextUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.bind.BindManager
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.other.UserCenterManager
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager
import com.dalvivex.sdk.platform.module.web.view.ExWebView
import com.dalvivex.sdk.platform.module.web.webclient.BaseWebClient
import com.dalvivex.sdk.platform.module.web.webclient.ForgetPwdWebClient
import com.dalvivex.sdk.platform.module.web.webclient.PayLimitWebClient
import com.dalvivex.sdk.platform.module.web.webclient.RealNameWebClient
import com.dalvivex.sdk.platform.module.web.webclient.TwitterLoginWebClient
import com.dalvivex.sdk.platform.module.web.webclient.UserCenterWebClient

/**
 * Web page screen started by WebManager: "web_url" in an ExWebView whose client follows "type"
 * (6 Twitter login, 7 real name, 8 pay limit), a "callback_index" (user center) or, for the rest,
 * the register/forgot-password links that hand the account back to the "back_model" screen.
 */
class WebActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    /**
     * Must stay declared above init: properties and init blocks run in source order, and client()
     * reads this during init, so moving it below would read it before it is assigned.
     */
    private val callbackIndex = intent.getStringExtra("callback_index") ?: ""
    val webView: ExWebView

    init {
        // Missing extras fall back to NAVIGATION and an empty URL.
        val type = intent.getIntExtra("type", ExWebView.Type.NAVIGATION)
        val url = intent.getStringExtra("web_url") ?: ""
        webView = ExWebView(sdkActivity, type, url, client(type), false)
        // The close button goes through close(), so a user-center caller is told before the screen
        // ends; the back button goes through the activity's back handling.
        webView.setCloseOnClickListener { close() }
        webView.setBackOnClickListener { mSdkActivity.onBackPressed() }
        sdkActivity.setContentView(webView)
        webView.webView.loadUrl(url)
    }

    /**
     * A non-empty callbackIndex wins over type: with callback_index "1" and type TWITTER_LOGIN the
     * user-center client is used. Otherwise type is tested in order, and any other type gets the
     * forgot-password client.
     */
    private fun client(type: Int): BaseWebClient = when {
        callbackIndex.isNotEmpty() -> object : UserCenterWebClient() {
            override fun setCallbackResult(code: Int, message: String) =
                UserCenterManager.getInstance().onCallback(callbackIndex, code, message)

            override fun logout() = switchAccount()

            override fun tokenError() = invalidLogin()
            override fun tokenInvalid(message: String) = invalidLogin()

            // Finishes this screen before starting the guest bind flow.
            override fun bind() {
                mSdkActivity.finish()
                BindManager.instance.guestBindAccount(null)
            }

            override fun changePwd(token: String) {
                // An empty token or no current account leaves the saved account unchanged;
                // otherwise the new token is set on the account and persisted.
                if (token.isEmpty()) return
                val account = SdkConfig.getInstance().currentAccountEntity ?: return
                account.token = token
                AccountEntityDaoImpl().saveOrUpdate(account)
            }

            // The account is switched only from the callback passed to unRegister.
            override fun unRegister() = UnRegisterManager.unRegister { switchAccount() }

            override fun bindFacebook() = bindThird(5)
            override fun bindGoogle() = bindThird(4)
        }
        type == ExWebView.Type.TWITTER_LOGIN -> object : TwitterLoginWebClient() {
            override fun onSuccess(token: String?) {
                mSdkActivity.finish()
                TwitterLoginAgent.getInstance().notify(token)
            }
        }
        type == ExWebView.Type.REAL_NAME -> object : RealNameWebClient() {
            override fun onSuccess() {
                mSdkActivity.finish()
                LoginManager.getInstance().afterLogin(false, false, false, false,
                    SdkConfig.getInstance().currentAccountEntity, null, null, null)
            }
        }
        type == ExWebView.Type.TRANSPARENT -> object : PayLimitWebClient() {
            override fun close() = mSdkActivity.finish()
        }
        else -> object : ForgetPwdWebClient() {
            // With no back model the screen just finishes; otherwise SdkActivity is started with
            // that model and the returned username and password, using FLAG_ACTIVITY_CLEAR_TOP.
            override fun onSuccess(isChangePassword: Boolean, username: String?, password: String?) {
                val back = getBackModel()
                if (TextUtils.isEmpty(back)) {
                    mSdkActivity.finish()
                    return
                }
                val i = Intent(mSdkActivity, SdkActivity::class.java)
                i.putExtra("model", back)
                i.putExtra("username", username)
                i.putExtra("password", password)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mSdkActivity.startActivity(i)
            }
        }
    }

    /**
     * Finishes the screen, drops the current account and tells every registered login callback
     * about the switch; null entries in the list are skipped.
     */
    private fun switchAccount() {
        mSdkActivity.finish()
        SdkConfig.getInstance().clearCurrentAccountEntity()
        LoginManager.getInstance().notifyCallbacks.forEach { it?.onAccountSwitch() }
    }

    private fun invalidLogin() {
        mSdkActivity.finish()
        (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
    }

    /**
     * Hands this screen and the type to the bind manager; the page is reloaded from the first
     * listener, and no second listener is given.
     */
    private fun bindThird(type: Int) {
        ThirdPartyBindManager.getInstance().bind(this, type, { webView.webView.reload() }, null)
    }

    /** Closing the user center tells its caller the user closed it. */
    private fun close() {
        if (callbackIndex.isNotEmpty()) {
            UserCenterManager.getInstance().onCallback(callbackIndex, UserCenterWebClient.RetCode.SUCCESS,
                UserCenterWebClient.RetMessage.USER_CLOSE)
        }
        mSdkActivity.finish()
    }

    /**
     * The web view's own back handling runs first, and its result decides whether the press is
     * intercepted.
     */
    override fun interceptBackPressed(): Boolean = webView.onBackPressed()

    override fun onBackPressed(finish: Boolean) {
        // Without a back model, back acts like the close button, user-center callback included;
        // with one, the base class handles it.
        if (TextUtils.isEmpty(getBackModel())) close() else super.onBackPressed(finish)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the bind flow started by bindThird can receive activity results.
        ThirdPartyBindManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }
}
