/*
 * Builds an Account from a GetByOldTokenEntity response. It picks tokens by type and falls back to
 * a caller-supplied SToken when the response has none. It returns null when the user info or its
 * mid is missing.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.landaren.platform.account.oversea.sdk.TokenType
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.domain.model.toCToken
import com.landaren.platform.account.oversea.sdk.domain.model.toLToken
import com.landaren.platform.account.oversea.sdk.domain.model.toSToken
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * 转换后可能为null
 *
 * @param loginType 登录方式
 * @param oldSToken SToken
 */
internal fun GetByOldTokenEntity.toAccount(
    loginType: LoginType,
    oldSToken: Token.SToken? = null,
    thirdPartyToken: String? = null,
    thirdPartySignInTime: Long? = null,
): Account? {
    val mid = userInfo?.mid
    // token类型: 1 = SToken, 2 = LToken, 4 = CToken
    val tokenTypeMap = tokens?.associateBy(keySelector = { it.tokenType })
    // The response's SToken wins over oldSToken, which is used only when no S-type token came
    // back. If several tokens share a type, associateBy keeps the last one.
    val sToken = tokenTypeMap?.get(TokenType.S_TOKEN)?.toSToken() ?: oldSToken
    // A missing SToken does not fail the conversion; only absent userInfo or mid does, and that
    // case is logged and yields null.
    return if (mid == null || userInfo == null) {
        LogUtils.e("Convert GetBySTokenEntity to Account failed, mid=$mid, hasSToken=${sToken != null}")
        null
    } else {
        val cToken = tokenTypeMap?.get(TokenType.C_TOKEN)?.toCToken()
        val lToken = tokenTypeMap?.get(TokenType.L_TOKEN)?.toLToken()

        // The tokens are turned back into entity form, so getAccount receives all three in the
        // same shape.
        getAccount(
            userInfo = userInfo,
            sTokenEntity = sToken?.asTokenEntity(),
            cTokenEntity = cToken?.asTokenEntity(),
            lTokenEntity = lToken?.asTokenEntity(),
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = thirdPartySignInTime
        )
    }
}
