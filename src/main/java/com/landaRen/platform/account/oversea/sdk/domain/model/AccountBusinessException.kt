package com.landaren.platform.account.oversea.sdk.domain.model

/**
 * Account business exception
 */
internal sealed class AccountBusinessException(
    code: Int,
    debugMsg: String,
    displayableMsg: String?,
    cause: Throwable?
) : AccountException(code, debugMsg, displayableMsg, cause)
