/*
 * Parses the list of verify method codes, which is null when the key is absent.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

data class VerifyMethodsEntity(
    @SerializedName("verify_methods") val verifyMethods: List<Int>?
)
