/*
 * Data-free singleton outcomes of a risk verification.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

sealed class RiskyVerifyAction {
    object Success : RiskyVerifyAction()

    object Failure : RiskyVerifyAction()
}
