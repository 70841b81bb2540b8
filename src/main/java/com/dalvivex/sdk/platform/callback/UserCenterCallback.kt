/*
 * Reports a user-center operation's success message, or a failure code and message.
 */
package com.dalvivex.sdk.platform.callback

interface UserCenterCallback {

    /**
     * 成功
     */
    fun onSuccess(message: String);

    /**
     * 失败
     */
    fun onFailed(code: Int, message: String);
}
