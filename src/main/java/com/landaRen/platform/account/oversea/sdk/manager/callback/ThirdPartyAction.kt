/*
 * Internal outcome of a third-party step: a token, the raised Throwable, or cancellation.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

internal sealed class ThirdPartyAction {
    data class Success(val token: String) : ThirdPartyAction()

    data class Failure(val error: Throwable) : ThirdPartyAction()

    object Cancel : ThirdPartyAction()
}
