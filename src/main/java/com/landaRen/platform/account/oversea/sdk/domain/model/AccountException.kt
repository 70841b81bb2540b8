package com.landaren.platform.account.oversea.sdk.domain.model

/**
 * Base Authentication exception
 *
 * @param code error code
 * @param debugMsg log message for debug
 * @param displayMsg message to display
 */
sealed class AccountException(
    val code: Int,
    val debugMsg: String,
    val displayMsg: String?,
    cause: Throwable? = null
) : Exception(debugMsg, cause)
