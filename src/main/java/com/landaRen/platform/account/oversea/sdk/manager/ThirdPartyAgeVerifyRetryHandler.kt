/*
 * Performs the same re-login as ThirdPartyAgeVerifyHandler. A successful age check re-calls
 * LoginManager.appLoginByThirdParty with the saved token and login type, the returned ageTicketId
 * in the last optional slot, and null in the others.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction

internal class ThirdPartyAgeVerifyRetryHandler(
    private val thirdPartyToken: String,
    private val loginType: LoginType,
    private val callback: (action: AppLoginByThirdPartyAction) -> Unit,

    ) : (AgeVerifyAction) -> Unit {
    override fun invoke(ageVerifyAction: AgeVerifyAction) {
        when (ageVerifyAction) {
            is AgeVerifyAction.Success -> {
                val ageTicketId = ageVerifyAction.ageTicketId

                LoginManager.appLoginByThirdParty(
                    thirdPartyToken,
                    loginType,
                    null,
                    null,
                    ageTicketId,
                    callback
                )
            }

            else -> {}
        }
    }

}
