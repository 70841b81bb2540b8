package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Real name authentication ui callback
 * 越南实名弹窗回传接口
 */
interface IVNRealnameCallback {
    /**
     * Triggered after closing the realname dialog,
     * @param code
     */
    fun onClose(code: Int)

    /**
     * Real name authentication successfully
     *
     */
    fun onSuccess()
}
