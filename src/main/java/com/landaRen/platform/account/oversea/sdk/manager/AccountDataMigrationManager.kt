package com.landaren.platform.account.oversea.sdk.manager

import android.content.Context
import com.landaren.platform.account.oversea.sdk.data.local.AccountRepository
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils

/** Stamps the account store with its data version; runs once per version after AccountManager.init. */
internal object AccountDataMigrationManager {
    private const val KEY = "porte_os_account_data_version"
    private const val VERSION = 1

    fun checkAndMigrationData(context: Context, repository: AccountRepository) {
        if (PreferenceUtils.getInt(context, KEY) >= VERSION) return
        PreferenceUtils.saveInt(context, KEY, VERSION)
    }
}
