/*
 * Merges a verify-SToken response into an existing Account. It picks one of four outcomes by which
 * of the SToken and the user info came back.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.landaren.platform.account.oversea.sdk.TokenType
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.domain.model.toSToken
import com.landaren.platform.account.oversea.sdk.manager.LoginType

internal fun VerifySTokenEntity.toAccount(
    oldAccount: Account,
    loginType: LoginType,
    thirdPartyToken: String? = null,
    thirdPartySignInTime: Long? = null,
): Account? {
    // token类型 1 为SToken
    val sTokenList = tokens?.firstOrNull { it.tokenType == TokenType.S_TOKEN }
    val userInfoEntity = userInfo

    // For example, an SToken with null user info replaces only the SToken, user info with no
    // SToken leaves oldAccount unchanged, and both together build a fresh Account.
    return if (sTokenList == null && userInfoEntity == null) {
        null
    } else if (sTokenList != null && userInfoEntity == null) {
        // 返回了新的SToken
        oldAccount.sToken = sTokenList.toSToken()
        // oldAccount is changed in place and returned, so callers holding it see the new SToken.
        oldAccount
    } else if (sTokenList == null || userInfoEntity == null) {
        // 没有SToken，保持原账号
        oldAccount
    } else {
        // 全都接受了
        getAccount(
            userInfo = userInfoEntity,
            sTokenEntity = sTokenList,
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = thirdPartySignInTime
        )
    }
}
