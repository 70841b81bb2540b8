/*
 * Access token on success, plus separate error, close-code and error-page signals.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * twitter sign in
 *
 */
interface ITwitterSignInCallback {
    fun onSuccess(accessToken: String)
    fun onError()
    fun onClose(code: Int)
    fun onShowErrorPage()
}
