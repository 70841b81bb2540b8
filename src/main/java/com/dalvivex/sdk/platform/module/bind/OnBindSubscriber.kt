/*
 * Handles the login response of the bind flow. On success it converts the returned account into an
 * AccountEntity of TYPE_ACCOUNT, sets the entered username as its loginAccount, stores it as
 * SdkConfig's tempAccountEntity and asks the presenter to run startBinding. On error it sets
 * tempAccountEntity back to null. Each override first defers to the m__m director when it
 * redirects that method's index.
 */
package com.dalvivex.sdk.platform.module.bind

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity

class OnBindSubscriber(private val username: String?, private val presenter: BindAccountPresenter) : PhoneLoginEntityProgressSubscriber() {
    override fun getNoticeText(): String {
            m__m?.let { manager ->
                if (manager.isRedirect(1)) {
                    return manager.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
                }
            }
            return OSTools.getString("login_request")
        }

    override fun call0(parentEntity: PhoneLoginEntity) {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                manager.invocationDispatch(0, this, parentEntity)
                return
            }
        }

        // tempAccountEntity must be set before startBinding, because that method reads its uid and
        // token for the bind request.
        val tempAccount = parentEntity.account.toAccount()
        tempAccount.loginAccount = username
        tempAccount.type = AccountEntity.TYPE_ACCOUNT
        SdkConfig.getInstance().tempAccountEntity = tempAccount
        presenter.startBinding()
    }

    override fun handleOnError(t: Throwable?) {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                manager.invocationDispatch(2, this, t)
                return
            }
        }
        // A failed login leaves no temporary account behind, so the bind step is never reached for
        // it.
        SdkConfig.getInstance().tempAccountEntity = null
    }

    companion object {

        /*<boot-flag>*/
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
