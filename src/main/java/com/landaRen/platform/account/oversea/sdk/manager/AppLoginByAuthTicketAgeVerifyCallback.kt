/*
 * Resumes an auth-ticket login after the age check: on a success action it calls
 * LoginManager.appLoginByAuthTicket again with the same ticket and login type, adds the age ticket
 * id and passes the original callback through.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction

internal class AppLoginByAuthTicketAgeVerifyCallback(
        private val authTicket:String,
        private val loginType: LoginType,
        private val callback: (AppLoginByAuthTicketAction) -> Unit

) : (AgeVerifyAction) -> Unit {
        override fun invoke(ageVerifyAction: AgeVerifyAction) {
            // Only Success is handled; any other age action matches no branch, so nothing runs and
            // the caller's callback is not called.
            when (ageVerifyAction) {
                is AgeVerifyAction.Success -> {
                    val ageTicketId = ageVerifyAction.ageTicketId
                    LoginManager.appLoginByAuthTicket(
                        authTicket,
                        loginType,
                        ageTicketParam = ageTicketId,
                        callback = callback
                    )
                }
            }
        }
}
