/*
 * Continues a password login after the Vietnam real-name step. Success reports the end and calls
 * appLoginByPassword again with the stored real-name params. Failure only reports the end and
 * leaves the caller's callback uncalled.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction

/**
 * Unlike the auth-ticket version, this class keeps no login-type code; the sign-in report calls
 * here take no arguments.
 */
internal class AppLoginByPasswordRealNameCallback(
        private val username: String,
        private val password: String,
        private val loginType: LoginType,
        private val realNameParams: String,
        private val callback: (AppLoginByPasswordAction) -> Unit

) : (VietnamRealNameAction) -> Unit {
    override fun invoke(vietnamRealNameAction: VietnamRealNameAction) {
        when (vietnamRealNameAction) {
            is VietnamRealNameAction.Success -> {
                ReportUtils.reportSignInVNRealnameEndSuccess()
                LoginManager.appLoginByPassword(
                    username,
                    password,
                    loginType,
                    realNameParam = realNameParams,
                    callback = callback
                )
            }
            is VietnamRealNameAction.Failure -> {
                ReportUtils.reportSignInVNRealnameEndFailure()
            }
        }
    }
}
