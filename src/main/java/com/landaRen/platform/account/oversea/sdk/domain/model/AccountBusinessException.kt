package com.landaren.platform.account.oversea.sdk.domain.model

/**
 * Account business exception
 */
sealed class AccountBusinessException(
    code: Int,
    debugMsg: String,
    displayableMsg: String? = null,
    cause: Throwable? = null
) : AccountException(code, debugMsg, displayableMsg, cause)
