/*
 * Runs the bind sequence for BindSelectActivity as three chained requests: check asks whether the
 * login needs verification, onBind logs in with the entered credentials, and startBinding links
 * the current guest account to the logged-in one. Between the login and bind steps, the logged-in
 * account is parked in SdkConfig.tempAccountEntity, and startBinding reads it together with the
 * current account. Each request's subscription is added to compositeSubscription.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity

class BindSelectPresenter(activity: BindSelectActivity) :
    BaseMvpPresenter<BindSelectActivity, GuestBindModel>(
        activity, GuestBindModel()
    ) {
    /**
     * An empty username or password stops with a toast before any request; the check call sends
     * only the username.
     */
    fun check(username: String?, password: String?) {

        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }

        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        compositeSubscription.add(

            mModel.check("login", "/shield/api/login", "", "", username!!)
                .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                    override fun getNoticeText(): String {

                        return OSTools.getString("login_request")
                    }

                    override fun call(riskyCheckEntity: RiskyCheckEntity) {

                        // ACTION_GEETEST hands the verification key to the activity, which resumes
                        // the chain through onSuccess. ACTION_NONE logs in straight away with the
                        // check's id and empty verification fields. Any other action, or a
                        // response whose geetest block is null or fails isGee(), ends here with
                        // nothing more sent.
                        if (riskyCheckEntity.action == "ACTION_GEETEST") {
                            // 需要验证
                            if (riskyCheckEntity.geetest != null) {
                                if (riskyCheckEntity.isGee()) {
                                    (this@BindSelectPresenter.mActivity as BindSelectActivity)
                                        .startMMT(riskyCheckEntity.toGeeJson())
                                }
                            }
                        } else if (riskyCheckEntity.action == "ACTION_NONE") {
                            onBind(
                                username!!,
                                password!!,
                                riskyCheckEntity.id, "", "", ""
                            )
                            // 不需要验证

                        }
                    }
                })
        )
    }


    /**
     * The empty checks are repeated because the activity's onSuccess calls this method directly,
     * not through check.
     */
    fun onBind(
        username: String?, password: String?,
        genId: String?, challenged: String, seccode: String, validate: String
    ) {

        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }

        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        compositeSubscription.add(

            mModel.login(username, password, genId, challenged, seccode, validate)
                .subscribe(object : PhoneLoginEntityProgressSubscriber() {
                    override fun getNoticeText(): String {

                        return OSTools.getString("login_request")
                    }

                    // The returned account is converted, tagged with the typed username and
                    // TYPE_ACCOUNT, and parked as tempAccountEntity, which startBinding reads
                    // next.
                    override fun call0(parentEntity: PhoneLoginEntity) {

                        val entity = parentEntity.account.toAccount()
                        entity.loginAccount = username
                        entity.type = AccountEntity.TYPE_ACCOUNT
                        SdkConfig.getInstance().tempAccountEntity = entity
                        startBinding()
                    }

                    override fun handleOnError(e: Throwable) {

                        // A failed login clears tempAccountEntity, so no account from an earlier
                        // attempt stays parked.
                        SdkConfig.getInstance().tempAccountEntity = null
                    }
                })
        )
    }

    fun startBinding() {


        // guest_id is the uid of the current account and aid the uid of the just-logged-in temp
        // account; completeSign signs the map before it is sent. tempAccountEntity must already be
        // set, as onBind's success path does.
        val map: MutableMap<String, Any?> = HashMap()
        map["guest_id"] = SdkConfig.getInstance().currentAccountEntity.uid
        map["device"] = SdkConfig.getInstance().getGameConfig()
            .deviceId
        map["aid"] = SdkConfig.getInstance().tempAccountEntity.uid
        map["region"] = SdkConfig.getInstance().getGameConfig().region
        map["token"] = SdkConfig.getInstance().tempAccountEntity.token
        compositeSubscription.add(

            mModel.bind(HttpCompleteUtils.completeSign(map)).subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun getNoticeText(): String {

                    return OSTools.getString("bind_request")
                }

                override fun call(guestBindEntity: Any) {

                    // These three values are read before temp2Current, so they reflect the account
                    // state as it was before that call.
                    val guestId = SdkConfig.getInstance().currentAccountEntity.uid
                    val aid = SdkConfig.getInstance().tempAccountEntity.uid
                    val token = SdkConfig.getInstance().tempAccountEntity.token

                    SdkConfig.getInstance().temp2Current()
                    val impl = AccountEntityDaoImpl()
                    // The new current account is saved and the stored guest entity deleted before
                    // the screen closes and the success tips show the login name, guest id, aid
                    // and token.
                    impl.saveOrUpdate(SdkConfig.getInstance().currentAccountEntity)
                    impl.deleteGuestAccountEntity()
                    (this@BindSelectPresenter.mActivity as BindSelectActivity).getSdkActivity().finish()
                    BindManager.instance.bindSuccessTips(
                        SdkConfig.getInstance().currentAccountEntity.loginAccount,
                        guestId,
                        aid,
                        token
                    )
                }
            })
        )
    }
}
