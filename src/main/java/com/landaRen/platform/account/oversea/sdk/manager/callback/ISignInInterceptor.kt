/*
 * Declares one hook and a nested callback that the hook answers through.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

import android.app.Activity
import com.landaren.platform.account.oversea.sdk.domain.model.Account

/**
 * login incept Interface
 * 登录部分的拦截层接口 -- 在登录返回后，先调用拦截层进行额外的登录流程处理
 */
interface ISignInInterceptor {

    /**
     * Gets the Activity, the Account, an integer type and the selected agreements, and answers via
     * the callback.
     */
    fun onApiSuccess(
        activity: Activity,
        account: Account,
        type: Int,
        selectedAgreements: ArrayList<String>,
        callback: ISignInInterceptorCallback
    )


    interface ISignInInterceptorCallback {
        fun onSuccess()
        fun onFailure()
    }
}
