/*
 * Receives the GeeTest captcha outcome for a password login. On success it logs, reports the
 * captcha end with geetestVer and calls appLoginByPassword again with the aigis token. Failure and
 * cancel both report a failed captcha end and pass the caller a Failure built by
 * geeCode2Exception.
 */
package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.internal.constant.geeCode2Exception
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction

/**
 * Unlike the other callbacks here, this class is public; geetestVer is used only as a report
 * argument.
 */
public class AppLoginByPasswordGeeTestCallback(
        private val geetestVer: String,
        private val username: String,
        private val password: String,
        private val loginType: LoginType,
        private val callback: (AppLoginByPasswordAction) -> Unit

) : GeeTestManager.AigisCallback {

    override fun onSuccess(aigis: String) {
        LogUtils.i("appLoginByPassword, onNeedCaptchaResponse, GeeTestManager startCheckAigis onSuccess", tag = "LoginManager")
        ReportUtils.reportSignInCaptchaEndSuccess("geetest", geetestVer)
        LoginManager.appLoginByPassword(
            username,
            password,
            loginType,
            aigisParam = aigis,
            callback = callback
        )
    }

    /**
     * The exception is built first so that its displayMsg can go into the log line.
     */
    override fun onFailed(code: Int, msg: String) {
        val e = geeCode2Exception(code, msg)
        LogUtils.i(
            "appLoginByPassword, onNeedCaptchaResponse, GeeTestManager startCheckAigis onFailure ${e.displayMsg}",
            tag = "LoginManager"
        )
        ReportUtils.reportSignInCaptchaEndFailure("geetest", geetestVer)
        callback(AppLoginByPasswordAction.Failure(e))
    }

    /**
     * Cancel is reported as a failure too. Its exception is built from the code with no message,
     * and no log line is written.
     */
    override fun onCancel(code: Int) {
        ReportUtils.reportSignInCaptchaEndFailure("geetest", geetestVer)
        callback(AppLoginByPasswordAction.Failure(geeCode2Exception(code, "")))
    }
}
