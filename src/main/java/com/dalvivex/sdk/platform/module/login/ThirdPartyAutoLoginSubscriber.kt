/*
 * Handles the response to a third-party auto-login request. call0 reads the reactivate and
 * device-grant flags and passes them, with the headers, response and account, to
 * AgeValidator.ageCheck. It also hands over a callback built from the presenter, type, trackType
 * and token. onCompleted makes the presenter clickable again. handleOnError records a failure,
 * saves a login status flag and replaces the current UI with the oversea account login UI. Each
 * method first checks m__m.
 */
package com.dalvivex.sdk.platform.module.login

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AgeGateLoginSimpleSubscriber
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import okhttp3.Headers

class ThirdPartyAutoLoginSubscriber(
    private val account: AccountEntity,
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val type: Int,
    private val trackType: Int,
    private val token: String,
) : AgeGateLoginSimpleSubscriber<ThirdPartyLoginEntity>() {

    companion object {
        // Hotfix patch hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun call0(baseResponse: BaseResponse<ThirdPartyLoginEntity>, headers: Headers) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, baseResponse, headers)
            return
        }
        // Null data or a null flag both count as false because of the == true comparison.
        val reactivateRequired = baseResponse.data?.reactivateRequired == true
        val deviceGrantRequired = baseResponse.data?.deviceGrantRequired == true
        AgeValidator.ageCheck(
            headers,
            baseResponse,
            reactivateRequired,
            deviceGrantRequired,
            account,
            `FlexibleLoginPresenter$thirdPartyLogin$subscriber$2$call0$1`(
                presenter,
                type,
                trackType,
                token,
                baseResponse,
                this,
                account,
            ),
        )
    }

    override fun onCompleted() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        // The superclass completion runs before clicks are re-enabled.
        super.onCompleted()
        presenter.setClickable(true)
    }

    override fun handleOnError(t: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, t)
            return
        }
        // trackType fills both of the first two arguments, and 4 is passed as the third.
        MDKOSTracker.trackAutoLogin(
            trackType,
            trackType,
            4,
        )
        // The "login_status_os" preference is set to true in the application context before the UI
        // switches.
        PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true)
        // The UI for the presenter's interfaceId is closed before the account login UI is shown,
        // so one replaces the other.
        ReplaceableUIManager.getInterfaceEvent(presenter.interfaceId).closeUI()
        ReplaceableUIManager
            .getInterfaceEvent("Login.OverseaAccountLogin")
            .showUI()
        // The interface event is looked up again, and trackLogin(1, 1) is recorded only when that
        // event is a BridgeProxyUIEvent.
        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            is BridgeProxyUIEvent
        ) {
            MDKOSTracker.trackLogin(1, 1)
        }
    }
}
