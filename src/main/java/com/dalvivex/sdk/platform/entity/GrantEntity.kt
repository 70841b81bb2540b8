/*
 * Carries the game token read from JSON under "game_token"; its getter checks m__m at index 0 and
 * otherwise returns the field, which defaults to an empty string.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GrantEntity {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @Expose
    @SerializedName("game_token")
    val gameToken: String = ""
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
}
