/*
 * Maps a password sign-in reply to an Account through getAccount, passing the caller's loginType
 * and the bind-email string along.
 */
@file:JvmName("LoginByPasswordEntityKt")

package com.landaren.platform.account.oversea.sdk.data.remote.entity.signin

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * reactivateActionTicket is not forwarded, so the reactivation signal can be read only from the
 * entity itself.
 */
fun LoginByPasswordEntity.toAccount(loginType: LoginType): Account? =
    getAccount(
        userInfo,
        tokenEntity,
        loginType = loginType,
        bindEmailTicket = bindEmailActionTicket
    )
