/*
 * Callbacks through which AgeValidator.ageCheck hands off each chosen next step of an age-gated
 * login.
 */
package com.dalvivex.sdk.platform.module.agegate

interface IAgeLoginProcessor {
    fun continueLoginProcess(ageEntity: AgeEntity?)
    fun continueErrorProcess(exception: Throwable)
    fun continueShowAgeGateDialog(ageGatePayload: String, ageGateTime: String)
    fun continueShowMaPendingDialog()
    fun continueThirdPartyRegister(ageGatePayload: String)
}
