/*
 * Public error for risk verification that carries only a code and debug text.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

class RiskVerifyException(
    code: Int,
    debugMsg: String,
) : AccountBusinessException(code = code, debugMsg = debugMsg)
