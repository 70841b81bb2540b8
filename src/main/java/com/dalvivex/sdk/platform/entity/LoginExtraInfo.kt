/*
 * Holds a nullable login type and a third-party token that defaults to empty.
 */
package com.dalvivex.sdk.platform.entity

class LoginExtraInfo(var type: Int?) {
    var thirdToken: String? = ""

    override fun toString(): String {
        return "LoginExtraInfo(type=$type, thirdToken=$thirdToken)"
    }
}
