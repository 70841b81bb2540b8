/*
 * Holds one stored account as fields that Gson maps to fixed JSON keys through @SerializedName:
 * identity and contact strings, three LocalTokenEntity slots, linked third-party entries and
 * third-party sign-in details.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

/**
 * Only mid has no default, so Kotlin creates no no-argument constructor. Gson therefore builds
 * instances without calling a constructor, and keys missing from the JSON come back null instead
 * of taking the defaults declared below.
 */
data class LocalAccountEntity(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("aid")
    val aid: String? = "",
    @SerializedName("account_name")
    val accountName: String? = "",
    @SerializedName("area_code")
    val areaCode: String? = "",
    @SerializedName("mobile")
    val mobile: String? = "",
    @SerializedName("email")
    val email: String? = "",
    @SerializedName("s_token")
    val sToken: LocalTokenEntity? = null,
    @SerializedName("c_token")
    val cToken: LocalTokenEntity? = null,
    @SerializedName("l_token")
    val lToken: LocalTokenEntity? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("third_party_links")
    val thirdPartyLinks: List<LocalLinkEntity>? = null,
    @SerializedName("game_token")
    val gameToken: String? = null,
    @SerializedName("third_party_token")
    val thirdPartyToken: String? = null,
    @SerializedName("login_type")
    val loginType: String? = null,
    @SerializedName("third_name")
    val thirdName: String? = "",
    @SerializedName("third_party_sign_in_time")
    val thirdPartySignInTime: Long? = 0L,
)
