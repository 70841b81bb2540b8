package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Result handed to a NeedVietnamRealName callback; it carries no details either way.
 */
sealed class VietnamRealNameAction {
    object Success : VietnamRealNameAction()

    object Failure : VietnamRealNameAction()
}
