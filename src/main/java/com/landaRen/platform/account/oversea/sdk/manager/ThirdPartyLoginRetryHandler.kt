/*
 * Re-sends a third-party login with the stored verifyParam each time it is invoked with no
 * arguments.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction

internal class ThirdPartyLoginRetryHandler(
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val verifyParam: String,
    private val callback: (action: AppLoginByThirdPartyAction) -> Unit,
) : () -> Unit {

    override fun invoke() {
        appLogin()
    }

    /**
     * verifyParam fills the first optional slot, while the real-name and age ticket slots stay
     * null.
     */
    private fun appLogin() {
        LoginManager.appLoginByThirdParty(
            thirdPartyToken,
            loginType,
            verifyParam,
            null,
            null,
            callback
        )
    }

}
