/*
 * Wraps the sign-in history entries, and empty() gives a history with no items.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

data class SignInHistory(
    val data: List<SignInHistoryItem>
) {
    companion object {
        fun empty() = SignInHistory(emptyList())
    }
}
