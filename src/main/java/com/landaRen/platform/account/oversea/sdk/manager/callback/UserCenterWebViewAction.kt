package com.landaren.platform.account.oversea.sdk.manager.callback

import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType

/**
 * What the user center web view reports. The object cases carry no data. NeedGetThirdToken is
 * answered through its success function with a token or its failure function with an error code.
 */
sealed class UserCenterWebViewAction {
    object AccountDeleted : UserCenterWebViewAction()
    object AccountSwitched : UserCenterWebViewAction()
    object PasswordChanged : UserCenterWebViewAction()
    object TokenInvalid : UserCenterWebViewAction()
    object ExchangeTokenFailure : UserCenterWebViewAction()
    data class Close(val index: Int) : UserCenterWebViewAction()
    class NeedGetThirdToken(
        val thirdTokenType: TorvoVexWebviewThirdPartyType,
        val onGetThirdTokenSuccess: (accessToken: String) -> Unit,
        val onGetThirdTokenFailure: (errorCode: String) -> Unit,
    ) : UserCenterWebViewAction()
}
