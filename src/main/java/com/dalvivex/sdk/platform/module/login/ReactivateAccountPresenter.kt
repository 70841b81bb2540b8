/*
 * Sends a reactivation request for the account stored as the SDK's temporary account entity, and
 * reports the result to tracking and to the user. reactivate reads that entity's reactivate ticket
 * from SdkConfig and asks the model for an observable. It subscribes a progress subscriber:
 * failure tracks one code, and success tracks another, shows a toast and then runs the caller's
 * callback. The subscription is stored in the presenter's compositeSubscription.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import rx.Subscription

/**
 * INFO:用于账号激活的Presenter
 */
open class ReactivateAccountPresenter(activity: ReactivateAccountActivity) :
    BaseMvpPresenter<ReactivateAccountActivity, ReactivateAccountModel>(
        activity,
        ReactivateAccountModel()
    ) {
    open fun reactivate(onSuccuss: (() -> Unit)) {
        // This code is tracked before the null check, so it is recorded even when no request is
        // sent.
        MDKOSTracker.trackActive(2)

        val tempAccountEntity = SdkConfig.getInstance().tempAccountEntity
        // With no temporary account, no request is made and onSuccuss is never called.
        if (tempAccountEntity != null) {
            val reactivateSubscription: Subscription =
                mModel.reactivateAccount(tempAccountEntity.reactivateTicket)
                    .subscribe(object : PhoneLoginEntityProgressSubscriber() {
                        override fun handleOnError(t: Throwable) {
                            MDKOSTracker.trackActive(4)
                            // The failure code is tracked before the base subscriber's own error
                            // handling runs.
                            super.handleOnError(t)
                        }

                        override fun call0(t: PhoneLoginEntity) {
                            MDKOSTracker.trackActive(3)
                            ReplaceableUIManager.showToast(
                                OSTools.getString("account_reactivate_success"),
                                "positive"
                            )
                            // The callback runs only on success, after the toast.
                            onSuccuss()

                        }

                        override fun getNoticeText(): String =
                            OSTools.getString("login_request")
                    })
            compositeSubscription.add(reactivateSubscription)
        }
    }
}
