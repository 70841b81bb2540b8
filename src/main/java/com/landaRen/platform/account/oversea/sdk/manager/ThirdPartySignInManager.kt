package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType

/**
 * 获取登录方式（string）
 */
internal fun ThirdPartyType.name(): String =
    when (this) {
        // The when has no else branch, so adding a ThirdPartyType constant fails to compile until
        // it gets a display name here.
        ThirdPartyType.GOOGLE -> "Google"
        ThirdPartyType.FACEBOOK -> "Facebook"
        ThirdPartyType.TWITTER -> "Twitter"
    }

/**
 * 将第三方类型转换成对应的风控action type
 */
internal fun ThirdPartyType.toRiskVerifyActionType(): RiskVerifyActionType =
    when (this) {
        // This is also exhaustive: every ThirdPartyType must map to exactly one
        // RiskVerifyActionType.
        ThirdPartyType.GOOGLE -> RiskVerifyActionType.TYPE_GOOGLE
        ThirdPartyType.FACEBOOK -> RiskVerifyActionType.TYPE_FB
        ThirdPartyType.TWITTER -> RiskVerifyActionType.TYPE_TWITTER
    }
