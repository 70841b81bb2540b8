/*
 * Serializable record of one thirdParty link, with its unionId and nickname.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

import java.io.Serializable

data class Link(
    val thirdParty: String,
    val unionId: String,
    val nickname: String
): Serializable
