/*
 * One history entry: an account and its last sign-in time in milliseconds.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

data class SignInHistoryItem(
    val account: Account,
    val lastSignedInTimeMillis: Long
)
