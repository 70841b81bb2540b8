/*
 * Guest account record, a guest id plus a login time, that Gson reads and writes under the JSON
 * names guest_id and loginTime. The value methods are written out so each can be handed to the
 * companion's m__m director under its own index (5, 6 and 7) before the default field-based result
 * is computed. Equality and hashing both use exactly the two fields.
 */
package com.torvovex.guest

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class GuestAccountEntity(
    @SerializedName("guest_id")
    val guestId: String,
    @SerializedName("loginTime")
    val loginTime: Long
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun toString(): String {
        m__m?.let {
            if (it.isRedirect(5)) {
                return it.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String
            }
        }
        return "GuestAccountEntity(guestId=$guestId, loginTime=$loginTime)"
    }

    override fun hashCode(): Int {
        m__m?.let {
            if (it.isRedirect(6)) {
                return it.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Int
            }
        }
        // Built from the same two fields that equals compares, so equal records always get equal
        // hashes.
        return 31 * guestId.hashCode() + loginTime.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        m__m?.let {
            if (it.isRedirect(7)) {
                return it.invocationDispatch(
                    7, this, *arrayOf(
                        other
                    )
                ) as Boolean
            }
        }
        return when {
            this === other -> true
            other !is GuestAccountEntity -> false
            else -> {
                when {
                    guestId != other.guestId -> false
                    // Same guestId but a different loginTime still counts as a different record.
                    loginTime != other.loginTime -> false
                    else -> true
                }
            }
        }
    }
}
