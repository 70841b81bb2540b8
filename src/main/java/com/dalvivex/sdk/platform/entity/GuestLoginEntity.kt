/*
 * Reads a guest id from JSON and turns it into a guest-type AccountEntity through obtainGuest(),
 * with m__m checked at index 0 for the getter and 1 for that method.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools

class GuestLoginEntity {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @Expose
    @SerializedName("guest_id")
    val guestId: Long = -1
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }

    /**
     * The uid is guestId as text, so a response without guest_id gives "-1"; the login account
     * comes from OSTools.getString("guest_account") and the login time is the current epoch
     * milliseconds.
     */
    fun obtainGuest(): AccountEntity {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as AccountEntity
        }
        return AccountEntity().also {
            it.setLoginAccount(OSTools.getString("guest_account"))
            it.setUid(guestId.toString())
            it.setType(AccountEntity.TYPE_GUEST)
            it.setLoginTime(System.currentTimeMillis())
        }
    }
}
