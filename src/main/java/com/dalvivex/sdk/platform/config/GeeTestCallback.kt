package com.dalvivex.sdk.platform.config

/**
 * Only onSuccess must be implemented; the other three callbacks default to no-ops.
 */
interface GeeTestCallback {
    fun onGeeTestStart() {
    }

    fun onSuccess(result: String?)

    fun onUserTestFail() { //用户点击验证，但GeeTest验证失败
    }

    fun onUserCancel() { //用户关闭验证窗口，未完成验证
    }
}
