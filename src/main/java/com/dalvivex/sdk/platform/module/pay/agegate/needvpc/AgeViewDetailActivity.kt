/*
 * Shows AgeViewDetailLayout during the age gate. It keeps the ticket id and input data from the
 * intent only so that back can return to the VPC email input screen with them. It has no model
 * behaviour of its own.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import android.content.Intent
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeViewDetailLayout
import com.dalvivex.sdk.platform.router.MDKOSRouter

/**
 *  This activity is used to describe age details
 */
class AgeViewDetailActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<AgeViewDetailPresenter>(sdkActivity, intent) {

    /**
     * Both values default to empty strings when the extra is missing, so the router call never
     * gets null.
     */
    private val ticketId: String
    private val inputData: String

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        mPresenter.onCreate()
        ticketId = intent.getStringExtra("age_gate_ticket") ?: ""
        inputData = intent.getStringExtra("age_gate_input_data") ?: ""
        sdkActivity.setContentView(AgeViewDetailLayout(sdkActivity))
    }

    override fun onBackPressed(clearTop: Boolean) {

        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, clearTop)
            return
        }

        mSdkActivity.finish()
        // The activity is finished before routing, so the email input screen replaces this one. It
        // receives the same ticket and input data plus true.
        MDKOSRouter.goToAgeGateVPCEmailInput(ticketId, inputData, true)
    }

    /**
     * Returns a new presenter bound to this activity unless m__m redirects the call.
     */
    override fun getPresenter(): AgeViewDetailPresenter {

        if (m__m != null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY) as AgeViewDetailPresenter
        }

        return AgeViewDetailPresenter(this)
    }
}
