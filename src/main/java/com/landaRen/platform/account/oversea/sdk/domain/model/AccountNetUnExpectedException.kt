/*
 * Unexpected network error carrying only debug text, with the code defaulting to -20003.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

internal class AccountNetUnExpectedException(
    code: Int = -20003,
    debugMsg: String
) : AccountException(code = code, debugMsg = debugMsg, displayMsg = "")
