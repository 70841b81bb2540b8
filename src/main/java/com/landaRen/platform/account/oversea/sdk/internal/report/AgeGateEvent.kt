/*
 * Holds the report name, action ID and two numbered code tables for age-gate tracking events: the
 * flow the gate appeared in (register or login) and each step from triggering the gate through the
 * popups and birthday pages to the outcome.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep

@Keep
internal object AgeGateEvent {

    const val NAME = "ageGate"
    const val ACTION_ID = 1017

    /**
     * Each entry carries its report number in code, which is separate from the enum ordinal.
     */
    enum class TYPE(val code: Int) {
        REGISTER(1),
        LOGIN(2)
    }

    enum class STAGE(val code: Int) {
        TRIGGER_AGE_GATE(1),
        AGE_VERIFICATION_POPUP_DISPLAY(2),
        AGE_VERIFICATION_POPUP_CONTINUE(3),
        AGE_VERIFICATION_POPUP_CANCEL(4),
        BIRTHDAY_SELECTION_PAGE_DISPLAY(5),
        BIRTHDAY_SELECTION_PAGE_NEXT(6),
        BIRTHDAY_SELECTION_PAGE_BACK(7),
        BIRTHDAY_CONFIRMATION_POPUP_DISPLAY(8),
        BIRTHDAY_CONFIRMATION_POPUP_CONFIRM(9),
        BIRTHDAY_CONFIRMATION_POPUP_CANCEL(10),
        AGE_VERIFIED_CONTINUE_PROCESS(11),
        AGE_REQUIREMENT_NOT_MET(12),
        OTHER_ERRORS(13)
    }
}
