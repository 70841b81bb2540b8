/*
 * Acts as a DiagnosticReporter that forwards diagnostic log maps to PassportLogUtil, choosing the
 * error or info report from each map's level entry.
 */
package com.torvinor.module.passport.platform.os.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticConfig
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticReporter

object PassportOSReporter: DiagnosticReporter {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun enqueueLog(log: Map<String, Any>) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, log)
                return // 执行解释器的方法，并终止原有逻辑
            }
        } // 解释器空判断
        // A log without a level counts as "i". Only the exact value "e" takes the error path, so a
        // level such as "w" goes out as an info report.
        val level = log["level"] ?: "i"
        if (level == "e") {
            PassportLogUtil.h5LogErrorReport(log)
        } else {
            PassportLogUtil.h5LogInfoReport(log)
        }
    }

    override fun onConfigUpdate(config: DiagnosticConfig) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, config)
                return // 执行解释器的方法，并终止原有逻辑
            }
        } // 解释器空判断

    }
}
