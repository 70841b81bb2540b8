/*
 * Turns an account-SDK exception into user-facing text, or null when none applies.
 * exceptionToToastMessage sorts by exception type and passes network failures to
 * isAccountNetException, which sorts by internal error code and, for HTTP errors, by the wrapped
 * HttpException status. Both methods first check m__m: when it is set and reports a redirect for
 * the method's index, the dispatched result is returned instead of running the body.
 */
package com.torvovex

import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode

object ErrorCodeMapping {

    fun exceptionToToastMessage(exception: AccountException): String? {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0, this, *arrayOf<Any>(
                        exception
                    )
                ) as String?
            }
        }
        // Branches are tried in order and the first matching exception type wins.
        return when {
            exception is AccountNetException -> {
                isAccountNetException(exception)
            }
            exception is AccountNetUnExpectedException -> {
                MultiLangManager.getString("http_unknow_host")
            }
            exception is AccountApiException -> {
                // AccountApiException 直接使用displayMsg即可
                exception.displayMsg
            }
            else -> {
                // Other AccountException types yield null, so callers need their own fallback
                // text.
                null
            }
        }
    }

    private fun isAccountNetException(exception: AccountException): String? {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(
                    1, this, *arrayOf<Any>(
                        exception
                    )
                ) as String
            }
        }
        return when (exception.code) {
            InternalErrorCode.ERROR_NET_UNKNOWN_EXCEPTION, InternalErrorCode.ERROR_NET_IO_EXCEPTION -> {
                MultiLangManager.getString("http_unknow_host")
            }
            InternalErrorCode.ERROR_NET_HTTP_EXCEPTION -> {
                // 根据底层 HttpException 的状态码选择提示
                val httpExceptionCode = (exception.cause as? HttpException)?.code()
                when {
                    // 429 is checked before the 4xx range that also contains it: 404 gives the 4xx
                    // text followed by "(404)", while 429 gives only its own text with no code
                    // appended.
                    httpExceptionCode == 429 -> {
                        MultiLangManager.getString("status_code_429")
                    }
                    (httpExceptionCode ?: 0) in 400..499 -> {
                        "${MultiLangManager.getString("status_code_4xx")}(${httpExceptionCode})"
                    }
                    (httpExceptionCode ?: 0) in 500..599 -> {
                        "${MultiLangManager.getString("status_code_5xx")}(${httpExceptionCode})"
                    }
                    else -> {
                        // A missing HttpException or status code counts as 0 in the range checks,
                        // so it lands here, as does a code outside 400..599 such as 302.
                        MultiLangManager.getString("http_unknow_host")
                    }
                }
            }
            InternalErrorCode.ERROR_NET_SOCKET_TIMEOUT_EXCEPTION -> {
                MultiLangManager.getString("http_time_out")
            }
            else -> {
                // Internal codes not listed above share the unknown-host text with the IO and
                // unknown cases.
                MultiLangManager.getString("http_unknow_host")
            }
        }
    }

    /**
     * Shared redirect director for both methods; while it is null, the built-in mapping runs.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

}
