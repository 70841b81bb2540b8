/*
 * Maps a geetest-related internal code and its message to an AccountException subtype. Without
 * @file:JvmName, the Java class for this file would default to InternalErrorCodeKtKt.
 */
@file:JvmName("InternalErrorCodeKt")

package com.landaren.platform.account.oversea.sdk.internal.constant

import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountGeeException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException

internal fun geeCode2Exception(code: Int, msg: String): AccountException {
    // For example, -20072 yields AccountGeeException and -20071 yields
    // AccountNetUnExpectedException. Any other value, such as -20001, falls through to
    // AccountSystemException, and code and msg are passed through unchanged.
    return when (code) {
        InternalErrorCode.GEETEST_CANCEL_CLOSE,
        InternalErrorCode.GEETEST_ENCODE_EXCEPTION,
        InternalErrorCode.GEETEST_FAILED -> {
            AccountGeeException(code, msg)
        }
        InternalErrorCode.GEETEST_INVALID_AIGIS -> {
            AccountNetUnExpectedException(code, msg)
        }
        else -> {
            AccountSystemException(code, msg)
        }
    }
}
