/*
 * Sign-up side effects form a closed set, and Log is its only case.
 */
package com.landaren.platform.account.oversea.sdk.domain

sealed class SignUpSideEffect {
    object Log : SignUpSideEffect()
}
