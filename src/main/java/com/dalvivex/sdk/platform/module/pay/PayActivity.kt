/*
 * Runs one payment inside an SDK-hosted screen: when resumed with an Intent still pending, it
 * reads an AbstractPayClient from the "pay" extra, keeps it in payClient and passes it through pay
 * to PayPresenter, and on destroy it terminates that client. Each method first asks m__m whether
 * its index is redirected and, if so, hands the call to invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.module.pay

import android.content.Intent
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient

class PayActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<PayPresenter>(sdkActivity, intent) {

    @JvmField
    var payClient: AbstractPayClient? = null

    /**
     * Starts as the launch Intent and is set to null after onResume has read it, so a later resume
     * does not start a second payment.
     */
    @JvmField
    var pendingIntent: Intent? = intent // 保存待处理的Intent

    override fun onResume() {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        super.onResume()
        
        // 处理待支付的Intent
        pendingIntent?.let { intent ->
            if (intent.getSerializableExtra("pay") is AbstractPayClient) {
                payClient = (intent.getSerializableExtra("pay") as AbstractPayClient).also {
                    pay(it)
                }
            } else {
                // A missing "pay" extra, or one of another type, closes the host screen;
                // pendingIntent is still cleared below.
                sdkActivity.finish()
            }
            pendingIntent = null // 清空已处理的Intent
        }
    }


    private fun pay(client: AbstractPayClient) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, client)
            return
        }
        mPresenter.pay(client)
    }

    override fun getPresenter(): PayPresenter {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as PayPresenter
        }
        return PayPresenter(this)
    }

    override fun onDestroy() {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        super.onDestroy()
        // Runs after the base teardown; payClient is null if no client was read in onResume.
        payClient?.terminate()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
