/*
 * Sends the reactivation request for the temporary account held in SdkConfig and handles the
 * outcome. reactivate() passes that account's ticket to the model and subscribes with a progress
 * subscriber whose notice text is "login_request". It then keeps the subscription in
 * compositeSubscription. On success it shows a positive toast and routes back; on error it records
 * a tracking event, then hands off to the base subscriber's error handling.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker

open class ReactivateAccountPluginPresenter : BasePluginPresenter<ReactivateAccountPluginPresenter, ReactivateAccountPluginModel>(
        "Login.Reactivation", ReactivateAccountPluginModel()) {

    open fun reactivate() {
        // reactivation requested
        MDKOSTracker.trackActive(2)
        val account = SdkConfig.getInstance().tempAccountEntity
        // With no temporary account, only the first tracking call happens: no request, no toast
        // and no navigation.
        if (account != null) {
            val subscription = mModel.reactivateAccount(account.reactivateTicket)
                    .subscribe(object : PhoneLoginEntityProgressSubscriber() {
                        override fun call0(t: PhoneLoginEntity) {
                            // reactivation succeeded
                            MDKOSTracker.trackActive(3)
                            val successText = OSTools.getString("account_reactivate_success")
                            ReplaceableUIManager.showToast(successText, "positive")

                            // The same router exit the cancel button uses, so success and cancel
                            // leave the screen the same way.
                            MDKOSRouter.backFromReactivateAccount()
                        }

                        override fun getNoticeText(): String {
                                val requestText = OSTools.getString("login_request")
                                return requestText
                            }

                        override fun handleOnError(t: Throwable?) {
                            // reactivation failed
                            MDKOSTracker.trackActive(4)
                            // The tracking call runs first; the inherited handling then deals with
                            // the error itself.
                            super.handleOnError(t)
                        }
                    })
            // Held alongside the presenter's other subscriptions in the base class's composite.
            compositeSubscription.add(subscription)
        }
    }
}
