/*
 * Serializable token kinds, each tagged with a fixed numeric type and convertible to a network
 * entity.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import java.io.Serializable

sealed class Token(val tokenType: Int, val tokenStr: String) : Serializable {

    /**
     * Set once at construction, so "v2_abc" gives true and "abc" gives false.
     */
    val isV2: Boolean = tokenStr.startsWith("v2_")

    /**
     * Checked again on each read, and any non-empty string counts as valid.
     */
    val isValid: Boolean
        get() = tokenStr.isNotEmpty()

    class SToken(
        tokenStr: String
    ) : Token(tokenType = 1, tokenStr = tokenStr)

    class LToken(
        tokenStr: String
    ) : Token(tokenType = 2, tokenStr = tokenStr)

    class CToken(
        tokenStr: String
    ) : Token(tokenType = 4, tokenStr = tokenStr)

    internal fun asTokenEntity(): TokenEntity = TokenEntity(tokenType, tokenStr)

}
