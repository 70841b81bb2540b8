/*
 * Implements the three callbacks of the guest-full alert. Each callback first asks the static
 * RuntimeDirector in m__m whether its index is redirected: 0 is close, 1 is confirm and 2 is back.
 * If so, the call and its arguments go to invocationDispatch; otherwise the "Common.Alert" UI is
 * closed.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.coordinator.IAlertAction

import org.json.JSONObject

/**
 * Alert actions of the guest-full dialog; every action closes the alert
 */
class `FlexibleLoginPresenter$guestFull$1` : IAlertAction {
    override fun onCloseButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        // The JSON object and callback are used only on the redirected path; the default branch
        // ignores them.
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, jsonObject, normalCallback)
        } else {
            ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
        }
    }

    override fun onConfirmButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, jsonObject, normalCallback)
        } else {
            ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
        }
    }

    override fun onBackPressed() {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, *ArrayHelper.EMPTY)
        } else {
            ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
