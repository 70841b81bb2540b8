package com.torvinor.module.platform

import android.app.Activity
import android.text.TextUtils
import com.torvinor.module.platform.data.SDKData
import com.dalvivex.sdk.platform.config.SdkConfig

/** Tells whether the combo-verified account is no longer the SDK's signed-in account; if so asks to log in again. */
object AccountMismatchChecker {
    @JvmStatic
    fun isMismatch(activity: Activity): Boolean {
        val openId = SDKData.getInstance().userData?.openId
        val uid = SdkConfig.getInstance().currentAccountEntity?.uid
        // A missing id on either side is no mismatch; only two present, different ids count.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(uid) || openId == uid) return false
        // Starts the re-login before true is returned.
        TokenInvalidAction(activity, "account id mismatch")
        return true
    }
}
