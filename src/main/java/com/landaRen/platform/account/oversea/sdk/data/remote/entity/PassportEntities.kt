/*
 * Maps a login-by-auth-ticket reply to an Account, passing the given login type and the bind-email
 * action ticket along with the user and token data.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

internal fun AppLoginByAuthTicketEntity.toAccount(loginType: LoginType) = getAccount(
    userInfo = userInfo,
    sTokenEntity = tokenEntity,
    loginType = loginType,
    bindEmailTicket = bindEmailActionTicket
)
