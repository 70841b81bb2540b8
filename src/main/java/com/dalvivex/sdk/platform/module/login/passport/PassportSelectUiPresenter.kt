/*
 * Handles the verify step for an account picked on the selection screen. It records the account's
 * country as a common tracking parameter. It then hands the account, the model as a guest-login
 * contract and the shared subscription holder to the passport helper. The helper's completion
 * callback finishes the hosting SDK activity.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.SelectUiActivity
import com.dalvivex.sdk.platform.module.login.SelectUiPresenter

class PassportSelectUiPresenter(activity: SelectUiActivity) :
    SelectUiPresenter(activity) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun startVerify(accountEntity: AccountEntity?) {
        // When a director is set and reports a redirect for index 0, the call goes to
        // invocationDispatch and the local body below is skipped.
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, accountEntity)
            return
        }
        LoginTrackerHelper.addCountryCommonParam(accountEntity?.country)
        // mModel must implement ApiContract.GuestLogin, or this cast throws ClassCastException
        // before any verify work starts.
        PassportLoginHelper.selectUIVerifyLogin(
            accountEntity,
            mModel as ApiContract.GuestLogin,
            this@PassportSelectUiPresenter.compositeSubscription,
            ""
        ) {
            (mActivity as SelectUiActivity).sdkActivity.finish()
        }
    }
}
