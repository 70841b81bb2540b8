/*
 * System account error that forwards its code, debug text and optional cause to its parent.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

internal class AccountSystemException(
    code: Int,
    debugMsg: String,
    cause: Throwable? = null
) :
    AccountBusinessException(code = code, debugMsg = debugMsg, cause = cause)
