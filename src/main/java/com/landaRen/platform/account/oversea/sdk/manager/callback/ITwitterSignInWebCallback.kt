/*
 * Web form with only an access-token success and a failure that carries no data.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * twitter sign in
 *
 */
interface ITwitterSignInWebCallback {
    fun onSuccess(accessToken: String)
    fun onFailure()
}
