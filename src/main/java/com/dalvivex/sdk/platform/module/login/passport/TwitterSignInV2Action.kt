/*
 * Result type delivered to the Twitter sign-in callback: Success carries the access token returned
 * through the deep link, and Failure carries a string error code.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.landaren.hotfix.runtime.patch.RuntimeDirector

sealed class TwitterSignInV2Action {
    data class Success(val accessToken: String) : TwitterSignInV2Action() {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    data class Failure(val errorCode: String) : TwitterSignInV2Action() {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }
}
