/*
 * Defines the report name, action ID and code tables for parent-consent tracking: the flow that
 * raised it (register, login or payment) and the step reached, from page display through email
 * entry, confirmation, resend and closing the window.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import androidx.annotation.Keep

@Keep
internal object ParentConsentUIEvent {

    const val NAME = "parentConsent"
    const val ACTION_ID = 1019

    enum class TYPE(val code: Int) {
        REGISTER(1),
        LOGIN(2),
        PAYMENT(3)
    }

    enum class STAGE(val code: Int) {
        PARENT_CONSENT_PAGE_DISPLAY(1),
        ENTER_PARENT_EMAIL(2),
        CLICK_NEXT_AFTER_PARENT_EMAIL(3),
        VIEW_PARENT_CONSENT_PROCESS_GUIDE(4),
        PARENT_EMAIL_CONFIRMATION_POPUP_DISPLAY(5),
        PARENT_EMAIL_CONFIRMATION_POPUP_CONFIRM(6),
        PARENT_EMAIL_CONFIRMATION_POPUP_CANCEL(7),
        PARENT_REQUEST_SENT_PAGE_DISPLAY(8),
        RESEND_EMAIL(9),
        CLOSE_WINDOW(10),
        UPDATE_PARENT_EMAIL(11)
    }
}
