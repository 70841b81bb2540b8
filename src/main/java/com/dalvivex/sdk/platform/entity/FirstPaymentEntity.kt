/*
 * Holds a transaction id and an order number read from the JSON keys "txid" and "order_no", each
 * defaulting to an empty string. Both getters and toString route through the companion
 * RuntimeDirector when their index, 0, 1 or 2, is redirected.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FirstPaymentEntity {
    /**
     * The properties are vals, so Kotlin code cannot change them after construction. Gson, which
     * these annotations target, sets backing fields by reflection.
     */
    @Expose
    @SerializedName("txid")
    val txid: String = ""
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }

    @Expose
    @SerializedName("order_no")
    val orderNo: String = ""
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }

    /**
     * With txid "T1" and orderNo "", the default text is FirstPaymentEntity(txid='T1',
     * orderNo='').
     */
    override fun toString(): String {
        val director: RuntimeDirector? = m__m
        return if (director != null && director.isRedirect(
                2
            )
        ) {
            director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
        } else {
            val sb = StringBuilder()
            sb.append("FirstPaymentEntity(")
            sb.append("txid='").append(txid).append('\'')
            sb.append(", orderNo='").append(orderNo).append('\'')
            sb.append(')')
            sb.toString()
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
