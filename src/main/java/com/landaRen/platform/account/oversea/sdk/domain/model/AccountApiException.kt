package com.landaren.platform.account.oversea.sdk.domain.model

/**
 * Authentication API exception
 * It is thrown when the request api data returned from server error.
 */
internal class AccountApiException(
    code: Int,
    debugMsg: String,
    displayableMsg: String?
) : AccountBusinessException(code, debugMsg, displayableMsg, null)
