/*
 * Runs after a passed GeeTest risk check in a password login. It logs, reports the risk-verify end
 * as success and calls appLoginByPassword again with the stored verifyParam. It takes no
 * arguments, so failure is handled by a separate callback such as
 * AppLoginByPasswordRiskVerifyAigisFailureCallback.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction

internal class AppLoginByPasswordRiskVerifyAigisCallback(
        private val username: String,
        private val password: String,
        private val loginType: LoginType,
        private val verifyParam: String,
        private val callback: (AppLoginByPasswordAction) -> Unit

) : () -> Unit {
    override fun invoke() {
        LogUtils.i("appLoginByPassword, onNeedRiskVerifyAigisResponse, GeeTestManager startCheckAigis onSuccess", tag = "LoginManager")
        ReportUtils.reportSignInRiskVerifyEndSuccess()
        LoginManager.appLoginByPassword(
            username,
            password,
            loginType,
            verifyParam = verifyParam,
            callback = callback
        )
    }
}
