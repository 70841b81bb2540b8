/*
 * Holds two action-type string constants, for email registration and third-party binding.
 */
package com.landaren.platform.account.oversea.sdk.internal.constant

object ActionType {
    const val REGISTER_BY_EMAIL = "regist_by_email"
    const val BIND_THIRD_PARTY = "bind_thirdparty"
}
