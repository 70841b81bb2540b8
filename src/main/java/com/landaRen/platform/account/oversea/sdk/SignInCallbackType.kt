package com.landaren.platform.account.oversea.sdk

/**
 * Plain Int codes rather than an enum, so callers receive a raw number and must compare against
 * these values.
 */
object SignInCallbackType {
    /**
     *  password login
     */
    const val SIGN_IN_PASSWORD = 1

    /**
     *  register callback after email sign up succeed
     */
    const val SIGN_UP_EMAIL = 2

    /**
     *  third party login
     */
    const val SIGN_IN_THIRD_PARTY = 3

    /**
     *  sign in with a still valid token
     */
    const val SIGN_IN_TOKEN = 4
}
