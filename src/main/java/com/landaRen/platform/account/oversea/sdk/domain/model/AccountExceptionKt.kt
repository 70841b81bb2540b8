package com.landaren.platform.account.oversea.sdk.domain.model

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Order matters: SocketTimeoutException is an IOException, so it must be tested before the
 * IOException branch or it would get -20006.
 */
internal fun Throwable.toAccountNetException(): AccountNetException {
    return when (this) {
        is HttpException -> AccountNetException(
            code = -20005,
            debugMsg = "HttpException",
            cause = this
        )

        is SocketTimeoutException -> AccountNetException(
            code = -20004,
            debugMsg = "SocketTimeoutException",
            cause = this
        )

        is IOException -> AccountNetException(
            code = -20006,
            debugMsg = "IOException",
            cause = this
        )

        else -> AccountNetException(
            code = -20007,
            debugMsg = "unknownException, cause: ${this.cause}",
            cause = this
        )
    }
}
