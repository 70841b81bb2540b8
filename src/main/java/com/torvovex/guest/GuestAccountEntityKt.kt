/*
 * Converts a stored guest record into the platform's AccountEntity of guest type, with the guest
 * id as uid and a localized guest_account label as the account name; a set m__m director may
 * replace the conversion.
 */
@file:JvmName("GuestAccountEntityKt")

package com.torvovex.guest

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity

@JvmField
var m__m: RuntimeDirector? = null

fun GuestAccountEntity.toAccountEntity(): AccountEntity {
    m__m?.let {
        if (it.isRedirect(0)) {
            return it.invocationDispatch(0, null, *arrayOf<Any>(this)) as AccountEntity
        }
    }
    return AccountEntity().apply {
        type = AccountEntity.TYPE_GUEST
        uid = guestId
        loginTime = this@toAccountEntity.loginTime
        loginAccount = OSTools.getString("guest_account")
    }
}
