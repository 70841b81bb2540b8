/*
 * Parsed reply holding a token id and a URL, each null when its key is absent.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

class GetCrossTokenUrlBySTokenEntity(
    @SerializedName("token_id") val token: String?,
    @SerializedName("url") val url: String?
)
