/*
 * Posts first-payment parameters to AccountService.firstPayment with the SDK's configured
 * language, and relays the resulting FirstPaymentEntity or the failure to the
 * IFirstPaymentComponent callback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent

internal class DefaultFirstPaymentComponent : IFirstPaymentComponent {

    override fun onFirstPayment(
        firstPaymentParams: Map<String, Any?>,
        callback: IFirstPaymentComponent.ICallback,
    ) {
        AccountService.firstPayment(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(firstPaymentParams.toMutableMap())
        )
            .subscribe(object : NoContextSubscriber<FirstPaymentEntity>() {
                override fun call(entity: FirstPaymentEntity) {
                    callback.onSuccess(entity)
                }

                override fun onError(throwable: Throwable) {
                    // The base subscriber's error handling runs before the caller's callback is
                    // told.
                    super.onError(throwable)
                    callback.onError(throwable)
                }
            })
    }
}
