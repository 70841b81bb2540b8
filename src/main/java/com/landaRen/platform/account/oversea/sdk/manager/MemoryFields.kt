package com.landaren.platform.account.oversea.sdk.manager

/**
 * Fields kept in memory
 */
data class MemoryFields(
    var loginType: LoginType,
    var reactivateActionTicket: String? = null,
    var bindThirdPartyActionTicket: String? = null,
    var thirdPartyToken: String? = null,
    var thirdPartySignInTime: Long? = null
)
