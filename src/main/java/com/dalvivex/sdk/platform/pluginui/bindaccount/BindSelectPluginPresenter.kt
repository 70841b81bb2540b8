/*
 * Runs the popup that turns a guest account into a bound password account. check() validates the
 * input and asks the risk-check endpoint whether a captcha is needed. If one is needed, the
 * credentials and captcha data are held in fields until the verifier calls onSuccess; otherwise
 * onBind runs at once. onBind logs in and parks the returned account in SdkConfig's temporary
 * slot, and startBinding then sends a signed request that pairs the guest uid with that account.
 * On success the temporary account is promoted, saved and the guest record deleted; the other
 * plugin methods open registration, open the full bind screen or close the popup.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.bind.BindManager
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import org.json.JSONObject

class BindSelectPluginPresenter : BasePluginPresenter<BindSelectPluginPresenter, GuestBindPluginModel>("Login.OverseaBindAccountPopup", GuestBindPluginModel()), GeeTestCallback {

    /**
     * These three fields are set only on the captcha path and carry the state from check() into
     * the asynchronous onSuccess callback.
     */
    var usernamePlugin: String? = null
    var passwordPlugin: String? = null
    var geeJson: JSONObject? = null

    fun check(username: String?, password: String?) {
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        // Only the username reaches the model; the empty email and mobile arguments are not sent
        // by GuestBindPluginModel.check.
        val subscription = mModel.check("login", "/shield/api/login", "", "", username!!).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
            override fun getNoticeText(): String {
                return OSTools.getString("login_request")
            }

            override fun call(data: RiskyCheckEntity) {
                // The action string picks the branch; any other action value starts no login
                // request.
                if (data.action == "ACTION_GEETEST" && null != data.geetest && data.isGee()) {
                    usernamePlugin = username
                    passwordPlugin = password
                    geeJson = data.toGeeJson()
                    // The presenter is the callback, so a passed captcha comes back through
                    // onSuccess below.
                    ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), data.toGeeJson(), this@BindSelectPluginPresenter)
                } else if (data.action == "ACTION_NONE") {
                    // Empty challenge, seccode and validate make the model send the short
                    // "id=<id>;" form of the captcha header.
                    onBind(username!!, password!!, data.id, "", "", "")
                }
            }
        })
        // Each request is added to compositeSubscription, so its subscription is held with the
        // presenter's others.
        compositeSubscription.add(subscription)
    }

    /**
     * Takes request_id from the captcha data saved in check() and the three captcha answers from
     * the result. JSONObject.getString throws JSONException when any of those keys is missing.
     */
    override fun onSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            return
        }
        val resultSuccessJson = JSONObject(result!!)
        onBind(usernamePlugin, passwordPlugin, geeJson?.getString("request_id"), resultSuccessJson.getString("geetest_challenge"), resultSuccessJson.getString("geetest_seccode"), resultSuccessJson.getString("geetest_validate"))
    }


    /**
     * Logs in with the credentials. On success it stores the account as the temporary account and
     * starts binding; on error it clears the temporary account.
     */
    fun onBind(username: String?, password: String?, id: String?, challegae: String?, seccode: String?, validate: String?) {
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        val subscription = mModel.login(username, password, id, challegae, seccode, validate).subscribe(object : PhoneLoginEntityProgressSubscriber() {
            override fun getNoticeText(): String {
                return OSTools.getString("login_request")
            }

            override fun call0(data: PhoneLoginEntity) {
                val accountEntity = data.account.toAccount()
                // The typed username becomes the login account, which the bind-success tips show
                // later.
                accountEntity.loginAccount = username
                accountEntity.type = AccountEntity.TYPE_ACCOUNT
                //此处登录成功 所以把登录信息咱时存贮
                SdkConfig.getInstance().tempAccountEntity = accountEntity
                // Must run after the assignment above, because startBinding reads
                // tempAccountEntity.
                startBinding()
            }

            override fun handleOnError(e: Throwable?) {
                // Clearing the slot keeps a failed login from leaving an earlier account for
                // startBinding to use.
                SdkConfig.getInstance().tempAccountEntity = null
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Assumes currentAccountEntity is still the guest and tempAccountEntity holds the account that
     * just logged in.
     */
    fun startBinding() {
        val unEncodeParams = HashMap<String, Any?>()
        unEncodeParams["guest_id"] = SdkConfig.getInstance().currentAccountEntity.uid
        unEncodeParams["device"] = SdkConfig.getInstance().gameConfig.deviceId
        unEncodeParams["aid"] = SdkConfig.getInstance().tempAccountEntity.uid
        unEncodeParams["region"] = SdkConfig.getInstance().gameConfig.region
        unEncodeParams["token"] = SdkConfig.getInstance().tempAccountEntity.token


        // The map is signed and turned into the request body that mModel.bind posts.
        val encodeParams = HttpCompleteUtils.completeSign(unEncodeParams)

        val subscription = mModel.bind(encodeParams).subscribe(object : OverSeaProgressSubscriber<Any>() {
            override fun getNoticeText(): String {
                return OSTools.getString("bind_request")
            }

            override fun call(t: Any) {
                // These values are read before temp2Current() so that they show the guest uid and
                // temporary account as they were before the switch.
                val guestPlayerUid = SdkConfig.getInstance().currentAccountEntity.uid
                val mobile = SdkConfig.getInstance().tempAccountEntity.uid
                val token = SdkConfig.getInstance().tempAccountEntity.token

                SdkConfig.getInstance().temp2Current()
                val accountEntityDao = AccountEntityDaoImpl()
                // The promoted account is saved before the guest row is deleted.
                accountEntityDao.saveOrUpdate(SdkConfig.getInstance().currentAccountEntity)
                accountEntityDao.deleteGuestAccountEntity()
                //移除登录界面
                ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()

                //绑定成功后提示
                BindManager.instance.bindSuccessTips(SdkConfig.getInstance().currentAccountEntity.loginAccount, guestPlayerUid, mobile, token)
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * 注册监听
     */
    fun pluginRegister() {
        // The extra marks the registration page as opened from the bind flow.
        val params = Intent()
        params.putExtra("register_source", "bind")
        WebManager.getInstance().load(MDKOverSeaDomain.getRegisterUrl(true), "", params, OSTools.getString("register_now"))
    }

    /**
     * 绑定登录
     */
    fun pluginBind() {
        // The popup closes first. A bridge event shows the bind screen directly; any other event
        // starts SdkActivity with the bind activity class name, and CLEAR_TOP removes activities
        // above an existing SdkActivity instance.
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        val event: AbstractComboUIEvent<*> = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccount");
        if (event is BridgeProxyUIEvent) {
            event.showUI();
        } else {
            //当前为插件eventManager 需要启动sdkActivity 去获取界面
            val activity = ComboApplication.getCurrentActivity()
            val bindIntent = Intent(activity, SdkActivity::class.java)
            bindIntent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindAccountActivity")
            bindIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(bindIntent)
        }
    }

    /**
     * 关闭弹窗
     */
    fun pluginClose() {
        // Only closes this popup; nothing is sent or stored.
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
    }

}
