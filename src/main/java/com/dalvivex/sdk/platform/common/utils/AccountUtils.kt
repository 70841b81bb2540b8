package com.dalvivex.sdk.platform.common.utils

import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity

/** The account a payment is made for: the one logged in now, or null. */
object AccountUtils {
    @JvmStatic
    fun getAccountInfo4Pay(): AccountEntity? = SdkConfig.getInstance().currentAccountEntity
}
