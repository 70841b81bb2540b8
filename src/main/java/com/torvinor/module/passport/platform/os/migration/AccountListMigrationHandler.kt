/*
 * Saves and reads one boolean account-list migration flag in the "passport_os_sp" preferences
 * under "account_list_transfer_key", using the ComboApplication context.
 */
package com.torvinor.module.passport.platform.os.migration

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils

object AccountListMigrationHandler {
    @JvmField
    var m__m: RuntimeDirector? = null

    fun setAccountListMigrationStatus(status: Boolean) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, status)
                return
            }
        }
        PreferenceUtils.saveBoolean(
            ComboApplication.getContext(),
            "passport_os_sp",
            "account_list_transfer_key",
            status
        )
    }

    fun getAccountListMigrationStatus(): Boolean {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Boolean
            }
        }
        return try {
            PreferenceUtils.getBoolean(
                ComboApplication.getContext(),
                "passport_os_sp",
                "account_list_transfer_key"
            ).also {
                PassportLogUtil.d("getAccountListMigrationStatus: $it")
            }
        } catch (e: Exception) {
            // Any exception while reading makes the getter report false, so callers treat the
            // migration as not done.
            false
        }
    }
}
