/*
 * Sends receipt verification parameters to AccountService.payVerify with the SDK's configured
 * language. It passes the returned PayVerifyEntity or the error to the IVerifyReceiptComponent
 * callback, following the same flow as the first-payment component.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent

internal class DefaultVerifyReceiptComponent : IVerifyReceiptComponent {

    override fun onVerifyReceipt(
        verifyParams: Map<String, Any?>,
        callback: IVerifyReceiptComponent.ICallback,
    ) {
        AccountService.payVerify(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(verifyParams.toMutableMap())
        )
            .subscribe(object : NoContextSubscriber<PayVerifyEntity>() {
                override fun call(entity: PayVerifyEntity) {
                    callback.onSuccess(entity)
                }

                override fun onError(throwable: Throwable) {
                    // super.onError runs first, so the base subscriber handles the failure before
                    // the callback does.
                    super.onError(throwable)
                    callback.onError(throwable)
                }
            })
    }
}
