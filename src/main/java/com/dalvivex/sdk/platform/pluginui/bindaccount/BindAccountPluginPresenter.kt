/*
 * Binds the current guest account to a username/password account in three network steps. First
 * check runs a risk check, which either starts a GeeTest human verification or goes straight to
 * onBind. Then onBind logs in and stores the resulting account as SdkConfig's temp account.
 * Finally startBinding sends a signed bind request built from the guest (current) and temp
 * accounts, and on success makes the temp account current. The three fields carry the credentials
 * across the GeeTest round trip, whose result comes back through onSuccess.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.bind.BindManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import org.json.JSONObject

class BindAccountPluginPresenter : BasePluginPresenter<BindAccountPluginPresenter, GuestBindPluginModel>("Login.OverseaBindAccount", GuestBindPluginModel()), GeeTestCallback {

    /**
     * Set only on the GeeTest branch of check, so that onSuccess can resume the bind with the same
     * input once verification finishes.
     */
    var usernamePlugin: String? = null
    var passwordPlugin: String? = null
    var geeJson: JSONObject? = null

    override fun onUserTestFail() {
        super.onUserTestFail()
    }

    override fun onUserCancel() {
        super.onUserCancel()
    }

    override fun onGeeTestStart() {
        super.onGeeTestStart()
    }

    /**
     * Username is tested before password, so only the first empty field is reported. The risk
     * check result picks the path: ACTION_GEETEST with geetest data starts verification,
     * ACTION_NONE binds at once with empty captcha fields, and any other action does nothing
     * further here.
     */
    fun check(username: String?, password: String?) {
        when {
            TextUtils.isEmpty(username) -> ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            TextUtils.isEmpty(password) -> ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            else -> mModel.check("login", "/shield/api/login", "", "", username!!).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun getNoticeText(): String {
                    return OSTools.getString("login_request")
                }

                override fun call(entity: RiskyCheckEntity) {
                    if (entity.action == "ACTION_GEETEST" && entity.geetest != null && entity.isGee()) {
                        usernamePlugin = username
                        passwordPlugin = password
                        // Kept so that onSuccess can read request_id from it as the risk check id.
                        geeJson = entity.toGeeJson()
                        ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), entity.toGeeJson(), this@BindAccountPluginPresenter)
                    } else if (entity.action == "ACTION_NONE") {
                        // The non-null assertions hold here because the empty checks above already
                        // passed.
                        onBind(username!!, password!!, entity.id, "", "", "")
                    }
                }
            }).let { compositeSubscription.add(it) }
        }
    }


    /**
     * On login success, the server account is converted and tagged with the typed username and
     * TYPE_ACCOUNT. It is stored as SdkConfig's temp account, and startBinding is chained.
     */
    fun onBind(username: String?, password: String?, id: String?, challegae: String?, seccode: String?, validate: String?) {
        when {
            TextUtils.isEmpty(username) -> ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            TextUtils.isEmpty(password) -> ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            else -> mModel.login(username, password, id, challegae, seccode, validate).subscribe(object : PhoneLoginEntityProgressSubscriber() {
                override fun getNoticeText(): String {
                    return OSTools.getString("login_request")
                }

                override fun call0(parentEntity: PhoneLoginEntity) {
                    val accountEntity = parentEntity.account.toAccount()
                    accountEntity.loginAccount = username
                    accountEntity.type = AccountEntity.TYPE_ACCOUNT
                    SdkConfig.getInstance().tempAccountEntity = accountEntity
                    startBinding()
                }

                override fun handleOnError(t: Throwable?) {
                    // Clearing temp means a failed login leaves no half-set target account behind
                    // for a later bind.
                    SdkConfig.getInstance().tempAccountEntity = null
                }
            }).let { compositeSubscription.add(it) }
        }
    }

    /**
     * Must run only after onBind has set tempAccountEntity, since aid and token come from it while
     * guest_id comes from the current account. The map is passed through completeSign before
     * sending.
     */
    fun startBinding() {

        val params = HashMap<String, Any?>()
        params["guest_id"] = SdkConfig.getInstance().currentAccountEntity.uid
        params["device"] = SdkConfig.getInstance().gameConfig.deviceId
        params["aid"] = SdkConfig.getInstance().tempAccountEntity.uid
        params["region"] = SdkConfig.getInstance().gameConfig.region
        params["token"] = SdkConfig.getInstance().tempAccountEntity.token

        val sign = HttpCompleteUtils.completeSign(params)

        mModel.bind(sign).subscribe(object : OverSeaProgressSubscriber<Any>() {
            override fun getNoticeText(): String {
                return OSTools.getString("bind_request")
            }

            override fun call(o: Any) {
                // These values are read before temp2Current, so guestUid comes from the account
                // that was current before the switch.
                val guestUid = SdkConfig.getInstance().currentAccountEntity.uid
                val targetAccountUid = SdkConfig.getInstance().tempAccountEntity.uid
                val targetAccountToken = SdkConfig.getInstance().tempAccountEntity.token

                SdkConfig.getInstance().temp2Current()
                val saveOrUpdate = AccountEntityDaoImpl()
                // The new current account is stored first, then the stored guest entry is deleted.
                saveOrUpdate.saveOrUpdate(SdkConfig.getInstance().currentAccountEntity)
                saveOrUpdate.deleteGuestAccountEntity()

                ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                BindManager.instance.bindSuccessTips(SdkConfig.getInstance().currentAccountEntity.loginAccount, guestUid, targetAccountUid, targetAccountToken)
            }
        }).let {
            compositeSubscription.add(it)
        }

    }

    fun pluginClose() {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
    }

    /**
     * Unlike pluginClose, this closes the bind form and also reopens the bind popup.
     */
    fun pluginBack() {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup").showUI()
    }

    /**
     * Handles the GeeTest result and ignores an empty one. JSONObject.getString throws if any of
     * the three geetest keys, or request_id in geeJson, is missing. The login then resumes with
     * the credentials saved in check.
     */
    override fun onSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            return
        }
        val jsonObject = JSONObject(result!!)
        onBind(usernamePlugin, passwordPlugin, geeJson?.getString("request_id"), jsonObject.getString("geetest_challenge"), jsonObject.getString("geetest_seccode"),
            jsonObject.getString("geetest_validate"))
    }
}
