package com.landaren.platform.account.oversea.sdk.domain.model

/**
 * Internet exception
 * It is thrown when the request api occur internet error.
 */
internal class AccountNetException(
    code: Int,
    debugMsg: String,
    cause: Throwable?
) : AccountException(code, debugMsg, "", cause)
