/*
 * States of the external authorization launch tracked by AuthLoginManager.
 */
package com.dalvivex.sdk.platform.module.login.passport

enum class AuthState {
    /**
     * 授权状态
     */
    Authing,

    /**
     * 未知状态
     */
    Other
}
