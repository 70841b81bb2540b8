/*
 * Starts risk-verification challenges, either through the GeeTest flow in TorvoVexNonUI or through
 * a caller-supplied web view container. Each entry point reports an open event, then wraps the
 * caller's handlers in an IRiskVerifyCallback adapter. On each outcome, the adapter reports
 * success or failure, then close, and only then forwards the result to the caller. The first
 * method finds the activity itself and turns GeeTest codes into an AccountException through
 * geeCode2Exception. The deprecated variants pass the raw code and message through unchanged, and
 * no state is kept between calls.
 */
package com.landaren.platform.account.oversea.sdk.manager

import android.app.Activity
import android.content.Context
import com.landaren.platform.account.oversea.sdk.ITorvoVexRiskWebViewContainer
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.constant.geeCode2Exception
import com.landaren.platform.account.oversea.sdk.internal.report.ReportUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.TorvoVexActivityManager
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback

/**
 * 风控模块入口类
 */
object RiskManager {

    /**
     * 通过极验唤起风控验证
     *
     * * 认证成功：onSuccess()
     * * 认证失败或用户关闭验证界面：onFailure()，错误码由 geeCode2Exception 转换
     * * 当前没有 Activity 时直接回调 onFailure()
     */
    @JvmStatic
    fun startGeeTestVerify(
        actionTicket: String,
        actionType: RiskVerifyActionType,
        onSuccess: () -> Unit,
        onFailure: (AccountException) -> Unit
    ) {
        // The open event is recorded before the activity lookup, so the null-activity path below
        // has reported open but no failure or close event.
        ReportUtils.reportRiskVerifyOpen(actionType.rawType, "geetest")
        // The activity is whatever TorvoVexActivityManager holds as current at call time, not one
        // supplied by the caller.
        val activity = TorvoVexActivityManager.getCurrentActivity()
        if (activity == null) {
            // Failure is delivered at once on the calling thread, and TorvoVexNonUI is never
            // invoked in this case.
            onFailure(AccountSystemException(InternalErrorCode.ERROR_NULL_ACTIVITY, "activity is null in startCheckAigis"))
            return
        }
        TorvoVexNonUI.startGeeTestVerify(actionTicket, activity,
            object : IRiskVerifyCallback {
                // The success and close reports are sent before onSuccess runs, so they are
                // recorded even if the caller's handler throws.
                override fun onVerifySuccess() {
                    ReportUtils.reportRiskVerifySuccess(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    onSuccess()
                }

                override fun onFailed(code: Int, msg: String) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    // The numeric code and message from the verifier are turned into a single
                    // AccountException for the caller.
                    onFailure(geeCode2Exception(code, msg))
                }

                // A user closing the challenge counts as a failure for reporting, and an empty
                // message is passed because onClose supplies only a code.
                override fun onClose(code: Int) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    onFailure(geeCode2Exception(code, ""))
                }
            })
    }

    /**
     * This overload trusts the given Activity without a null check and hands raw codes straight
     * back through the caller's own IRiskVerifyCallback.
     */
    @Deprecated("Use startGeeTestVerify instead")
    @JvmStatic
    fun startGeeTestVerify(
        activity: Activity,
        actionTicket: String,
        actionType: RiskVerifyActionType,
        callback: IRiskVerifyCallback
    ) {
        ReportUtils.reportRiskVerifyOpen(actionType.rawType, "geetest")
        TorvoVexNonUI.startGeeTestVerify(actionTicket, activity,
            object : IRiskVerifyCallback {
                override fun onVerifySuccess() {
                    ReportUtils.reportRiskVerifySuccess(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    callback.onVerifySuccess()
                }

                override fun onFailed(code: Int, msg: String) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    callback.onFailed(code, msg)
                }

                override fun onClose(code: Int) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    callback.onClose(code)
                }
            })
    }

    /**
     * 通过 webviewContainer 显示风控验证页面，引导用户进行二次验证
     *
     * - actionTicket: 风控 ticket
     * - actionType: 风控类型
     * - webviewContainer: 用于展示验证 webview 的容器
     *
     * 回调：
     *
     * * 认证成功：onVerifySuccess()
     * * 认证失败：onFailed(code: Int, msg: String)
     * * 窗口被关闭：onClose(code: Int)
     */
    @Deprecated("No longer used")
    @JvmStatic
    fun startWebVerify(
        context: Context,
        actionTicket: String,
        actionType: RiskVerifyActionType,
        webviewContainer: ITorvoVexRiskWebViewContainer,
        callback: IRiskVerifyCallback
    ) {
        // The channel label here is "security_verify" rather than "geetest", which separates web
        // challenges from GeeTest ones in the open reports.
        ReportUtils.reportRiskVerifyOpen(actionType.rawType, "security_verify")
        // The container receives the context, ticket and action type, and its outcome comes back
        // only through this wrapping callback.
        webviewContainer.showRiskVerifyWeb(context, actionTicket, actionType,
            object : IRiskVerifyCallback {
                override fun onVerifySuccess() {
                    ReportUtils.reportRiskVerifySuccess(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    callback.onVerifySuccess()
                }

                override fun onFailed(code: Int, msg: String) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    callback.onFailed(code, msg)
                }

                // As with GeeTest, closing the web page is reported as a failure, followed by
                // close.
                override fun onClose(code: Int) {
                    ReportUtils.reportRiskVerifyFailure(actionType.rawType)
                    ReportUtils.reportRiskVerifyClose(actionType.rawType)
                    callback.onClose(code)
                }
            })
    }
}
