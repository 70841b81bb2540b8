/*
 * Holds an item id and count that Gson maps from the JSON keys "item_id" and "count", both null
 * when not supplied. Every accessor and toString first asks the companion's RuntimeDirector
 * whether its own index, 0 to 4, is redirected. If it is, the call returns or forwards through
 * invocationDispatch and does not touch the backing field.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DeliveryFallback (
    itemId: String? = null,
    count: Int? = null
) {

    /**
     * The getter uses index 0 and the setter index 1. A redirected setter returns early, so the
     * backing field keeps its old value.
     */
    @SerializedName("item_id")
    var itemId: String? = itemId
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    /**
     * Same pattern with indices 2 and 3. Each index must stay distinct from every other member's
     * index in this class, because the index is the only dispatch argument that names the member.
     */
    @SerializedName("count")
    var count: Int? = count
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int?
            }
            return field
        }
        set(value) {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * Reads itemId and count through their getters, so a redirected getter also changes this text.
     * With nothing set, the result is DeliveryFallback(itemId=null, count=null).
     */
    override fun toString(): String {
        val director: RuntimeDirector? = m__m
        return if (director != null && director.isRedirect(
                4
            )
        ) {
            director.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
        } else {
            (("DeliveryFallback(itemId=" + this.itemId) + ", count=") + count + ")"
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
