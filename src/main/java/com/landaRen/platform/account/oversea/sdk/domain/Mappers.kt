/*
 * Converts stored account and sign-in history entities to domain models and back, with one
 * extension function per direction. Account conversion copies every field across and wraps each
 * stored token string in its typed Token subclass. The login type is converted through its name,
 * and third-party links go through the two list helpers. History conversion maps each item in
 * order and converts the embedded account with the account mappers.
 */
package com.landaren.platform.account.oversea.sdk.domain

import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalAccountEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalLinkEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalTokenEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryItemEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.Link
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistoryItem
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * A null token entity, or a null token string, gives a null typed token, so an account may lack
 * any of its three tokens.
 */
fun LocalAccountEntity.asDomainModel(): Account {
    return Account(
        mid = mid,
        aid = aid,
        accountName = accountName,
        areaCode = areaCode,
        mobile = mobile,
        email = email,
        thirdPartyLinks = localLinkEntitiesAsDomainModel(thirdPartyLinks),
        country = country,
        sToken = sToken?.token?.let { Token.SToken(it) },
        cToken = cToken?.token?.let { Token.CToken(it) },
        lToken = lToken?.token?.let { Token.LToken(it) },
        loginType = LoginType.fromName(loginType),
        thirdName = thirdName,
        gameToken = gameToken,
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = thirdPartySignInTime,
    )
}

/**
 * Tokens become LocalTokenEntity through Token.asLocalAccountEntity. loginType is saved by name so
 * that asDomainModel can restore it with LoginType.fromName.
 */
fun Account.asLocalAccountEntity(): LocalAccountEntity {
    return LocalAccountEntity(
        mid = mid,
        aid = aid,
        accountName = accountName,
        areaCode = areaCode,
        mobile = mobile,
        email = email,
        sToken = sToken?.asLocalAccountEntity(),
        cToken = cToken?.asLocalAccountEntity(),
        lToken = lToken?.asLocalAccountEntity(),
        country = country,
        thirdPartyLinks = linkEntitiesAsEntity(thirdPartyLinks),
        gameToken = gameToken,
        thirdPartyToken = thirdPartyToken,
        loginType = loginType.name,
        thirdName = thirdName,
        thirdPartySignInTime = thirdPartySignInTime,
    )
}

/**
 * The type and string are passed by position, so their order must match the LocalTokenEntity
 * constructor.
 */
fun Token.asLocalAccountEntity(): LocalTokenEntity {
    return LocalTokenEntity(
        tokenType,
        tokenStr,
    )
}

/**
 * lastSignedInTimeMillis is copied unchanged, and only the account is converted.
 */
fun SignInHistoryItemEntity.asDomainModel(): SignInHistoryItem {
    return SignInHistoryItem(
        account = accountEntity.asDomainModel(),
        lastSignedInTimeMillis = lastSignedInTimeMillis
    )
}

fun SignInHistoryItem.asEntity(): SignInHistoryItemEntity {
    return SignInHistoryItemEntity(
        accountEntity = account.asLocalAccountEntity(),
        lastSignedInTimeMillis = lastSignedInTimeMillis
    )
}

/**
 * History items keep their order, since map preserves list order.
 */
fun SignInHistory.asEntity(): SignInHistoryEntity {
    return SignInHistoryEntity(
        data = this.data.map { it.asEntity() }
    )
}

fun SignInHistoryEntity.asDomainModel(): SignInHistory {
    return SignInHistory(
        data = this.data.map { it.asDomainModel() }
    )
}

/**
 * A null list becomes an empty list, and null link fields become empty strings. As a result, a
 * round trip through the two link helpers never brings nulls back.
 */
fun linkEntitiesAsEntity(links: List<Link>?): List<LocalLinkEntity> = links?.map {
    LocalLinkEntity(
        thirdParty = it.thirdParty.orEmpty(),
        unionId = it.unionId.orEmpty(),
        nickname = it.nickname.orEmpty(),
    )
} ?: emptyList()

/**
 * Mirrors linkEntitiesAsEntity, with the same null handling in the other direction.
 */
fun localLinkEntitiesAsDomainModel(localLinks: List<LocalLinkEntity>?): List<Link> = localLinks?.map {
    Link(
        thirdParty = it.thirdParty.orEmpty(),
        unionId = it.unionId.orEmpty(),
        nickname = it.nickname.orEmpty(),
    )
} ?: emptyList()
