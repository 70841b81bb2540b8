/*
 * Turns any failure from a network call into an AccountNetException that carries an internal error
 * code and keeps the original throwable as its cause.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Branch order matters: SocketTimeoutException is a subclass of IOException, so testing
 * IOException first would hide the timeout code. Anything unmatched gets the unknown code, and its
 * own cause, which may be null, goes into the message.
 */
internal fun Throwable.toAccountNetException(): AccountNetException {
    return when (this) {
        is HttpException -> AccountNetException(
            code = InternalErrorCode.ERROR_NET_HTTP_EXCEPTION,
            debugMsg = "HttpException",
            cause = this
        )

        is SocketTimeoutException -> AccountNetException(
            code = InternalErrorCode.ERROR_NET_SOCKET_TIMEOUT_EXCEPTION,
            debugMsg = "SocketTimeoutException",
            cause = this
        )

        is IOException -> AccountNetException(
            code = InternalErrorCode.ERROR_NET_IO_EXCEPTION,
            debugMsg = "IOException",
            cause = this
        )

        else -> AccountNetException(
            code = InternalErrorCode.ERROR_NET_UNKNOWN_EXCEPTION,
            debugMsg = "unknownException, cause: ${this.cause}",
            cause = this
        )
    }
}
