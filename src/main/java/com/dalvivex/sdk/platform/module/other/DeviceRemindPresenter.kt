/*
 * Sends the acknowledgement for a ListDevicesEntity through DeviceRemindModel, using its latestId
 * and the current account's token and uid. The subscription is added to compositeSubscription.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import rx.Subscription

class DeviceRemindPresenter(activity: DeviceRemindActivity) :
    BaseMvpPresenter<DeviceRemindActivity, DeviceRemindModel?>(activity, DeviceRemindModel()) {
    fun ackNewerDevices(entity: ListDevicesEntity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, entity)
            return
        }
        // With no current account, both token and uid are passed as null. The response goes to
        // AckNewerDevicesSubscriber, which takes no action on it.
        val subscription: Subscription = mModel!!
            .ackNewerDevices(
                entity.latestId,
                SdkConfig.getInstance().currentAccountEntity?.token,
                SdkConfig.getInstance().currentAccountEntity?.uid
            )
            .subscribe(AckNewerDevicesSubscriber())
        compositeSubscription.add(subscription)
    }

    companion object {
        // Redirect hook set by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
