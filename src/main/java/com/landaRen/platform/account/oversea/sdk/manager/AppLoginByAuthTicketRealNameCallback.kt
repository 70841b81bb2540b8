/*
 * Resumes an auth-ticket login after the Vietnam real-name step. Success reports the end event and
 * calls LoginManager.appLoginByAuthTicket again with the stored real-name params. Failure only
 * reports the end, so the caller's callback is not called on that path.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VietnamRealNameAction

/**
 * loginTypeCode is used only in report calls. realNameParams is the value that came with the
 * NeedVietnamRealName response, and it is sent back when the login is retried.
 */
internal class AppLoginByAuthTicketRealNameCallback(
        private val loginTypeCode: Int,
        private val authTicket: String,
        private val loginType: LoginType,
        private val realNameParams: String,
        private val callback: (AppLoginByAuthTicketAction) -> Unit

) : (VietnamRealNameAction) -> Unit {
        override fun invoke(vietnamRealNameAction: VietnamRealNameAction) {
            when (vietnamRealNameAction) {
                is VietnamRealNameAction.Success -> {
                    ReportUtils.reportOtherLoginVNRealnameEndSuccess(loginTypeCode)
                    LoginManager.appLoginByAuthTicket(
                        authTicket,
                        loginType,
                        realNameParam = realNameParams,
                        callback = callback
                    )
                }
                is VietnamRealNameAction.Failure -> {
                    ReportUtils.reportOtherLoginVNRealnameEndFailure(loginTypeCode)
                }
            }
        }
}
