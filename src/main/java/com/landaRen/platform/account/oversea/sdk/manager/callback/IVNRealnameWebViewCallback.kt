package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Real name authentication web callback
 * 实名认证弹窗
 */
interface IVNRealnameWebViewCallback {
    /**
     * Triggered after closing the realname dialog,
     *
     * @param code
     */
    fun onClose(code: Int)

    /**
     * Success carries no data.
     */
    fun onSuccess()
}
