/*
 * Drives the bind sequence for BindAccountActivity in three network steps. check runs a risk check
 * for the username, onBind logs in with any verification values, and startBinding links the guest
 * account to the account that just logged in. The steps chain through callbacks: the risk check
 * either hands verification parameters to the activity or calls onBind directly, and
 * OnBindSubscriber calls startBinding after storing the logged-in account as SdkConfig's
 * tempAccountEntity. Each request's subscription is added to compositeSubscription, and each
 * method first defers to the m__m director when it redirects that method's index.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity

class BindAccountPresenter(activity: BindAccountActivity) : BaseMvpPresenter<BindAccountActivity, GuestBindModel>(activity, GuestBindModel()) {

    fun check(username: String?, password: String?) {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                manager.invocationDispatch(0, this, username, password)
                return@check
            }
        }
        // Empty input is rejected with a toast before any request is sent. The password is checked
        // here even though this request uses only the username, so a later onBind call will not
        // fail on it.
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        // The risk check sends the "login" action and path, two empty strings and the username.
        // The password is not part of this request.
        compositeSubscription.add(mModel.check("login", "/shield/api/login", "", "", username!!).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
            override fun getNoticeText(): String {
                return OSTools.getString("login_request")
            }

            override fun call(entity: RiskyCheckEntity) {
                // ACTION_GEETEST starts verification only when a geetest payload exists and
                // isGee() is true; otherwise nothing further happens. ACTION_NONE skips
                // verification and logs in with the check's id and empty verification fields. Any
                // other action is ignored.
                if (entity.action == "ACTION_GEETEST") {
                    if (entity.geetest != null && entity.isGee()) {
                        this@BindAccountPresenter.mActivity.startMMT(entity.toGeeJson())
                    }
                } else if (entity.action == "ACTION_NONE") {
                    onBind(username!!, password!!, entity.id, "", "", "")
                }

            }
        }))
    }

    /**
     * Reached either from the risk check or from the activity after verification. It repeats the
     * empty checks because it has both callers.
     */
    fun onBind(username: String?, password: String?, id: String?, challegae: String?, seccode: String?, validate: String?) {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                manager.invocationDispatch(1, this, username, password, id, challegae, seccode, validate)
                return@onBind
            }
        }
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        // OnBindSubscriber receives the username so that it can store it as the new account's
        // loginAccount.
        compositeSubscription.add(mModel.login(username, password, id, challegae, seccode, validate).subscribe(OnBindSubscriber(username, this)))
    }


    fun startBinding() {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                manager.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                return@startBinding
            }
        }
        // The request carries the guest uid from the current account, the uid and token of the
        // account that just logged in, and the device and region. completeSign signs the map
        // before it is sent.
        val params: MutableMap<String, Any?> = HashMap()
        params["guest_id"] = SdkConfig.getInstance().currentAccountEntity.uid
        params["device"] = SdkConfig.getInstance().gameConfig.deviceId
        params["aid"] = SdkConfig.getInstance().tempAccountEntity.uid
        params["region"] = SdkConfig.getInstance().gameConfig.region
        params["token"] = SdkConfig.getInstance().tempAccountEntity.token
        compositeSubscription.add(mModel.bind(HttpCompleteUtils.completeSign(params)).subscribe(object : OverSeaProgressSubscriber<Any>() {
            override fun getNoticeText(): String {
                return OSTools.getString("bind_request")
            }

            override fun call(whatever: Any) {
                // Old and new ids and the token are read before temp2Current replaces the current
                // account, so the tips can report both accounts.
                val oldAid = SdkConfig.getInstance().currentAccountEntity.uid
                val newAid = SdkConfig.getInstance().tempAccountEntity.uid
                val token = SdkConfig.getInstance().tempAccountEntity.token
                // 把游客帐户改为本地账户，然后删掉游客帐户，然后tips告诉用户
                SdkConfig.getInstance().temp2Current()
                val dao = AccountEntityDaoImpl()
                // The promoted account is saved before the guest entry is deleted.
                dao.saveOrUpdate(SdkConfig.getInstance().currentAccountEntity)
                dao.deleteGuestAccountEntity()
                // The bind screen finishes before BindManager shows the success tips.
                this@BindAccountPresenter.mActivity.sdkActivity.finish()
                BindManager.instance.bindSuccessTips(SdkConfig.getInstance().currentAccountEntity.loginAccount, oldAid, newAid, token)
            }
        }))
    }



    companion object {

        /*<boot-flag>*/
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
