/*
 * Links PayActivity to a pay client: pay starts the client's flow with ComboApplication's current
 * foreground activity and the PayModel this presenter was built with, unless m__m redirects index
 * 0.
 */
package com.dalvivex.sdk.platform.module.pay

import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient

class PayPresenter(activity: PayActivity) :
    BaseMvpPresenter<PayActivity, PayModel>(activity, PayModel()) {

    fun pay(payClient: AbstractPayClient) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, payClient)
            return
        }
        payClient.startPayFlow(ComboApplication.getCurrentActivity(), mModel)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
