package com.torvinor.framework

import com.torvinor.openapi.ComboApplication

/** Tells whether the SDK was started the way the game must start it before init. */
object AbnormalCheck {
    enum class AbnormalCode { NORMAL, NO_APPLICATION }

    class CheckResult(val code: AbnormalCode, val msg: String)

    /**
     * NO_APPLICATION while ComboApplication has no context; msg is empty when NORMAL.
     */
    fun getCheckResult(): CheckResult =
        if (ComboApplication.getContext() == null) CheckResult(AbnormalCode.NO_APPLICATION, "ComboApplication was not started")
        else CheckResult(AbnormalCode.NORMAL, "")
}
