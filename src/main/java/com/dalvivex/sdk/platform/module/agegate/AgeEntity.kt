/*
 * Holds the age-gate time and payload strings plus a third-party-registration flag. AgeValidator
 * builds these values from response headers and hands them to
 * IAgeLoginProcessor.continueLoginProcess.
 */
package com.dalvivex.sdk.platform.module.agegate

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AgeEntity(ageGateTime: String, ageGatePayload: String, isThirdPartyReg: Boolean) {
    val ageGateTime: String = ageGateTime
        get() {
            // Each getter first checks m__m. When it is set and isRedirect is true for the
            // getter's index (0, 1 and 2 for the three properties), the value comes from
            // invocationDispatch instead of the stored field.
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }

    val ageGatePayload: String = ageGatePayload
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }

    val isThirdPartyReg: Boolean = isThirdPartyReg
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
            }
            return field
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
