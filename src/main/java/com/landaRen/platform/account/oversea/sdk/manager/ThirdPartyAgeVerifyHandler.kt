/*
 * Resumes a third-party login after an age check. On Success it calls
 * LoginManager.appLoginByThirdParty again with the stored token and login type, the returned
 * ageTicketId, and null for the other two optional arguments.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByThirdPartyAction

internal class ThirdPartyAgeVerifyHandler(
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
