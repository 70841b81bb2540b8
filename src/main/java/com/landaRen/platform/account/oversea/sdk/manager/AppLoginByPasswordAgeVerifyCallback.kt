/*
 * Password-login counterpart of the auth-ticket age callback: on age-verify success it calls
 * LoginManager.appLoginByPassword again with the stored username, password and login type, and
 * adds the age ticket id.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction

 internal class AppLoginByPasswordAgeVerifyCallback(
        private val username: String,
        private val password: String,
        private val loginType: LoginType,
        private val callback: (AppLoginByPasswordAction) -> Unit

) : (AgeVerifyAction) -> Unit {
    override fun invoke(ageVerifyAction: AgeVerifyAction) {
        // Other age actions match no branch, so they are ignored and the caller's callback is not
        // called.
        when (ageVerifyAction) {
            is AgeVerifyAction.Success -> {
                val ageTicketId = ageVerifyAction.ageTicketId
                LoginManager.appLoginByPassword(
                    username,
                    password,
                    loginType,
                    ageTicketParam = ageTicketId,
                    callback = callback
                )
            }
        }
    }
}
