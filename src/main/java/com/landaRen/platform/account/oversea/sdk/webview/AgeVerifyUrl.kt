/*
 * Builds the age-verify page address, sending the constructor payload as ticket_payload alongside
 * the shared login-platform query parameters.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc: 年龄审核Url
 */
internal class AgeVerifyUrl(private val ageGatePayload: String) : LoginPlatformWeb() {
    override fun url(): String {
        val urlParams = hashMapOf("ticket_payload" to ageGatePayload)
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams(urlParams)}#/age-verify"
    }
}
