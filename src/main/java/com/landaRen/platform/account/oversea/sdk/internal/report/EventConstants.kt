/*
 * Shared report constants: a local error code, two captcha type strings and an agreement-checked
 * flag value.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep

@Keep
internal object EventConstants  {
    const val ERROR_CODE_LOCAL = -10000  // 本地错误码
    const val CAPTCHA_TYPE_HCAPTCHA = "hcaptcha"
    const val CAPTCHA_TYPE_GEETEST = "geetest"
    const val PORTE_OS_AGREEMENT_CHECKED = "0"
}
