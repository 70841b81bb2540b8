/*
 * Models the outcomes of an age ticket as six sealed subclasses that all carry the same
 * AgeTicketData, so one value can serve as either a LoadTicketAction or an UpdateTicketAction.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Because the class is sealed, a when expression can cover all six cases without an else branch.
 */
sealed class AgeTicketAction(
    val ageTicketData: AgeTicketData
) : LoadTicketAction, UpdateTicketAction {
    class RegisterWithEmail(
        data: AgeTicketData
    ) : AgeTicketAction(data)

    class ParentRequired(
        data: AgeTicketData
    ) : AgeTicketAction(data)

    class ParentPending(
        data: AgeTicketData
    ) : AgeTicketAction(data)

    class BirthdayRequired(
        data: AgeTicketData
    ) : AgeTicketAction(data)

    class BirthdayAllowed(
        data: AgeTicketData
    ) : AgeTicketAction(data)

    class RegisterNotAllowed(
        data: AgeTicketData
    ) : AgeTicketAction(data)
}
