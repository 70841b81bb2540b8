/*
 * Turns an email registration reply into a nullable Account.
 */
@file:JvmName("RegisterByEmailEntityKt")

package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * The login type is always LoginType.PASSWORD.EMAIL, so callers pass nothing.
 */
fun RegisterByEmailEntity.toAccount(): Account? =
    getAccount(userInfo, token, loginType = LoginType.PASSWORD.EMAIL)
