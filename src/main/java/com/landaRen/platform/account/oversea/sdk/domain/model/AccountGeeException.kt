/*
 * Business exception with a code and a debug message, but an empty displayable message.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

internal class AccountGeeException(
    code: Int,
    debugMsg: String
): AccountBusinessException(code, debugMsg, "", null)
