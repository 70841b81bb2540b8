/*
 * Sealed age-verification result whose only case, Success, carries an age ticket id.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

sealed class AgeVerifyAction {
    data class Success(val ageTicketId: String) : AgeVerifyAction()
}
