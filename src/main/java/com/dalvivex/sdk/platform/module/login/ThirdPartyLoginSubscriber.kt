/*
 * Subscribes to the manual third-party login request. call0 reads the reactivation and
 * device-grant flags from the response data. It hands them, the headers and the account to
 * AgeValidator.ageCheck, together with a processor that resumes the presenter. getNoticeText
 * supplies the progress text, onCompleted makes the presenter clickable again, and handleOnError
 * records a failed login.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import okhttp3.Headers

// 第三方登录请求的处理
class `FlexibleLoginPresenter$thirdPartyLogin$subscriber$1`(
    private val account: AccountEntity?,
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val type: Int,
    private val trackType: Int,
    private val token: String
) : AgeGateLoginProgressSubscriber<ThirdPartyLoginEntity>() {
    override fun call0(baseResponse: BaseResponse<ThirdPartyLoginEntity>, headers: Headers) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, baseResponse, headers)
        } else {
            // With null data both flags become false, so a response without data is checked as
            // needing neither reactivation nor device grant.
            val data = baseResponse.data as ThirdPartyLoginEntity?
            val isReactivateRequired = data != null && data.reactivateRequired
            val isDeviceGrantRequired = data != null && data.deviceGrantRequired
            // account is nullable here and is passed to the check as is.
            AgeValidator.ageCheck(
                headers,
                baseResponse,
                isReactivateRequired,
                isDeviceGrantRequired,
                account,
                `FlexibleLoginPresenter$thirdPartyLogin$subscriber$1$call0$1`(presenter, type, trackType, token, baseResponse, this)
            )
        }
    }

    override fun getNoticeText(): String {
        if (m__m != null && m__m!!.isRedirect(1)) {
            // The redirected result is cast to String, so a redirect that returns null or another
            // type throws here.
            return m__m!!.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }
        return OSTools.getString("login_request")
    }

    override fun onCompleted() {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, *ArrayHelper.EMPTY)
        } else {
            // Clickability is restored after the base class's completion handling has run.
            super.onCompleted()
            presenter.setClickable(true)
        }
    }

    //登录失败需要埋点
    override fun handleOnError(t: Throwable?) {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, t)
        } else {
            // Unlike the ticket subscribers, this override does not call super.handleOnError; it
            // only tracks the failure with this request's trackType.
            MDKOSTracker.trackLogin(trackType, 4)
        }
    }

    companion object {
        /**
         * m__m is static, so one assignment affects every instance of this subscriber.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
