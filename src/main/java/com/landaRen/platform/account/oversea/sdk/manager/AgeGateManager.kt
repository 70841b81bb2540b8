package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getVerifierApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AgeTicketEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountApiException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketData
import com.landaren.platform.account.oversea.sdk.manager.callback.GetConfigAction
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ResendParentEmailAction
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.landaren.platform.utilities.LogRetentionHelper

/**
 * Manages age gate functionality.
 *
 * Handles age verification including get config, load ticket, update ticket,
 * and resend email operations.
 */
object AgeGateManager {

    private const val TAG = "AgeGateManager"
    private const val LOG_TAG = TAG

    /**
     * Age Ticket status codes returned by the server.
     *
     * These status codes indicate the current state of the age verification ticket.
     *
     * @property code The numeric status code from the server
     */
    private enum class AgeTicketStatus(val code: Int) {
        /** The user's birthday is required to check the age. */
        BirthdayRequired(1),

        /** The user can bypass age information (allowed). */
        BirthdayAllowed(2),

        /** Parent's email is required to check the age. */
        ParentRequired(3),

        /** Waiting for parental approval. */
        ParentPending(4),

        /** The current region is not able to register. */
        RegisterNotAllowed(10),

        /** The user needs to register with email. */
        RegisterWithEmail(11);

        companion object {
            /**
             * The lookup table is built once from all entries. Codes are unique, so each code maps
             * to exactly one status.
             */
            private val map = values().associate { it.code to it }

            /**
             * Convert a status code to enum value.
             *
             * @param code The numeric status code from server
             * @return Corresponding AgeTicketStatus or null if code is not recognized
             */
            fun fromCode(code: Int?): AgeTicketStatus? = code?.let { map[it] }
        }
    }

    /**
     * Ticket ID cached from the last valid age ticket response.
     */
    var ageTicketId: String? = null
        /**
         * Only handleAgeTicketStatus sets a non-null value, and only resetState clears it.
         */
        private set

    /**
     * Reset internal state after completing age gate flow.
     *
     * Clears internal state including ageTicketId.
     */
    fun resetState() {
        // Later calls get no cached id until a ticket response is handled again.
        ageTicketId = null
    }

    /**
     * Get age gate configuration (Step 1)
     *
     * Fetches the current age gate configuration from the server to determine
     * whether age verification is needed for the current user.
     *
     * @param callback Callback with the configuration result
     */
    fun getConfig(callback: (GetConfigAction) -> Unit) {
        // When the service cannot be obtained, the lambda has already reported the failure. The
        // early return keeps the callback from being invoked a second time.
        val passportApiService = getPassportApiService { exception ->
            callback(GetConfigAction.Failure(exception))
        } ?: return

        val params = RequestUtils.createHeaders()
        val body = HashMap<String, String>()
        // The request is signed even though the body map is empty.
        val headers = RequestUtils.createSign(body)
        passportApiService.getConfig(params, headers, RequestUtils.createBody(body)).dispatchDefault().handleResponse { action ->
            val logLocation = "$LOG_TAG::getConfig"
            when (action) {
                is ResponseAction.GetEntitySuccess -> {
                    // The flag from the server is passed on unchanged. Whether age gating runs is
                    // left to the caller.
                    val isAgeGateEnabled = action.entity.isAgeGateEnabled
                    callback(GetConfigAction.NeedAgeGate(isAgeGateEnabled))
                }
                is ResponseAction.Failure -> {
                    callback(GetConfigAction.Failure(action.exception))
                }
                else -> {
                    // Any ResponseAction not handled above becomes a failure, so the callback is
                    // always invoked exactly once.
                    val msg = "Unexpected response action in $logLocation"
                    LogUtils.e(msg)
                    callback(GetConfigAction.Failure(AccountNetUnExpectedException(debugMsg = msg)))
                }
            }
        }
    }

    /**
     * Load or create age ticket (Step 2)
     *
     * Requests the age verification ticket and reports its current status.
     *
     * @param payload Optional, original payload passed when triggering age gate flow
     * @param callback Callback with the load ticket result
     */
    fun loadTicket(payload: String? = null, callback: (LoadTicketAction) -> Unit) {
        // Same pattern as getConfig: the failure is reported once through the lambda, and then the
        // method returns.
        val verifierApi = getVerifierApiService { e -> callback(LoadTicketAction.Failure(e)) }
            ?: return

        val params = RequestUtils.createHeaders()
        // An empty payload produces an empty map, so no "payload" key is signed.
        val body = if (payload.isNullOrEmpty()) HashMap<String, String>() else hashMapOf("payload" to payload)
        val headers = RequestUtils.createSign(body)

        verifierApi.loadTicket(params, headers, payload).dispatchDefault()
            .handleResponse { responseAction ->
            val logLocation = "$LOG_TAG::loadTicket"
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        // On success, the ticket id is cached and exactly one status-specific
                        // action is reported, or onFailure is called.
                        handleAgeTicketStatus(
                            responseAction.entity,
                            callback,
                            logLocation) { exception -> callback(LoadTicketAction.Failure(exception)) }
                    }

                    is ResponseAction.Failure -> {
                        callback(LoadTicketAction.Failure(responseAction.exception))
                    }

                    is ResponseAction.AgeGateInvalidPayload -> {
                        // The server's displayable message is kept as the user-facing text of the
                        // exception, and the log message carries the prefix.
                        val msg = "-4209 loadTicket ${responseAction.displayableMsg}"
                        callback(
                            LoadTicketAction.Failure(
                                AccountApiException(
                                    InternalErrorCode.ERROR_AGE_GATE,
                                    msg,
                                    responseAction.displayableMsg
                                )
                            )
                        )
                    }

                    else -> {
                        // Any other ResponseAction becomes a failure, so the callback is still
                        // invoked exactly once.
                        val msg = "Unexpected response action in $logLocation"
                        LogUtils.e(msg)
                        callback(LoadTicketAction.Failure(AccountNetUnExpectedException(debugMsg = msg)))
                    }
                }
        }
    }

    /**
     * Convert AgeTicketEntity to AgeTicketData
     */
    private fun entityToData(entity: AgeTicketEntity): AgeTicketData = AgeTicketData(
            ticketId = entity.ticketId ?: "",
            parentEmail = entity.parentEmail ?: "",
            cooldown = entity.getEmailCooldown(),
            parentEmailUneditable = entity.parentEmailUnEditable?.toBoolean() ?: false
        )



    /**
     * Handle age ticket status response (shared by loadTicket and updateTicket)
     * This function processes the status code and invokes the appropriate callback.
     *
     * @param entity The AgeTicketEntity from API response
     * @param callback The callback to invoke with the resulting action
     * @param logLocation The logging tag for error reporting
     * @param onFailure The function to call on failure (returns Unit)
     */
    internal fun handleAgeTicketStatus(
        entity: AgeTicketEntity,
        callback: (AgeTicketAction) -> Unit,
        logLocation: String = LOG_TAG,
        onFailure: (AccountException) -> Unit
    ) {

        // The server sends status as a string. A non-numeric value or a code with no enum entry
        // becomes null here and is reported through onFailure in the null branch below.
        val status = AgeTicketStatus.fromCode(entity.status?.toIntOrNull())
        val data = entityToData(entity)
        // A missing ticket id fails the call before the cache is written, so an earlier
        // ageTicketId survives such a response. entityToData maps a null ticketId to "", so this
        // one check covers both null and empty.
        if (data.ticketId.isEmpty()) {
            val msg = "ticketId is empty in $logLocation"
            LogUtils.e(msg)
            onFailure(AccountNetUnExpectedException(debugMsg = msg))
            return
        }

        // Cache ticketId for subsequent calls
        ageTicketId = data.ticketId

        // Invoke the appropriate callback based on status
        when (status) {
            // STATUS_BIRTHDAY_REQUIRED
            AgeTicketStatus.BirthdayRequired -> {
                callback(AgeTicketAction.BirthdayRequired(data))
            }

            // STATUS_BIRTHDAY_ALLOWED
            AgeTicketStatus.BirthdayAllowed -> {
                callback(AgeTicketAction.BirthdayAllowed(data))
            }

            // STATUS_PARENT_REQUIRED
            AgeTicketStatus.ParentRequired -> {
                callback(AgeTicketAction.ParentRequired(data))
            }

            // STATUS_PARENT_PENDING
            AgeTicketStatus.ParentPending -> {
                callback(AgeTicketAction.ParentPending(data))
            }

            // STATUS_REGISTER_NOT_ALLOWED
            AgeTicketStatus.RegisterNotAllowed -> {
                callback(AgeTicketAction.RegisterNotAllowed(data))
            }

            // STATUS_REGISTER_WITH_EMAIL
            AgeTicketStatus.RegisterWithEmail -> {
                callback(AgeTicketAction.RegisterWithEmail(data))
            }

            // Unknown status code
            null -> {
                // The raw status string is logged so that an unrecognized server value can be seen
                // in the logs.
                val msg = "Invalid status '${entity.status}' in $logLocation"
                LogUtils.e(msg)
                onFailure(AccountNetUnExpectedException(debugMsg = msg))
            }
        }
    }

    /**
     * Update ticket with birthday and/or parent email (Step 3)
     *
     * This is an unified API that allows updating birthday, parent email, or both.
     * The parent email is encrypted with the RSA public key before it is sent.
     *
     * Response Action:
     * 1. GetEntitySuccess -> Handle the returned ticket status, save ageTicketId
     * 2. InvalidVerify -> User needs to re-verify
     * 3. InvalidPayLoad -> Invalid parameters
     *
     * @param ticketId The ticket ID to update
     * @param birthday Optional user's birthday, sent only when not empty
     * @param parentEmail Optional parent email, sent only when not empty
     * @param callback Callback with the update result
     */
    fun updateTicket(
        ticketId: String,
        birthday: String?,
        parentEmail: String?,
        callback: (action: UpdateTicketAction) -> Unit
    ) {
        // Same pattern: the failure is reported once, and then the method returns.
        val verifierApi = getVerifierApiService { e -> callback(UpdateTicketAction.Failure(e)) } ?: return

        val params = RequestUtils.createHeaders()
        // ticket_id is always sent. birthday and parent_email are left out when null or empty, so
        // one call can update either field or both.
        val body = hashMapOf<String, String>().apply {
            put("ticket_id", ticketId)
            if (!birthday.isNullOrEmpty()) {
                put("birthday", birthday)
            }
            if (!parentEmail.isNullOrEmpty()) {
                // The email is encrypted while the body map is built, so the signature made from
                // this map covers the ciphertext, not the plain address.
                put("parent_email", RSAUtils.encryptByPublicKey(parentEmail))
            }
        }

        // The signature is made after every field is in place. A field added to the body after
        // this line would not be covered by it.
        val headers = RequestUtils.createSign(body)
        verifierApi.updateTicket(params, headers, RequestUtils.createBody(body)).dispatchDefault().handleResponse { responseAction ->
            val logLocation = "$LOG_TAG::updateTicket"
            when (responseAction) {
                // Ticket status response
                is ResponseAction.GetEntitySuccess -> {

                    // The same status handling as loadTicket applies, so a successful update also
                    // refreshes ageTicketId.
                    handleAgeTicketStatus(
                        responseAction.entity,
                        callback,
                        logLocation) { exception -> callback(UpdateTicketAction.Failure(exception)) }
                }

                // Verification required.
                is ResponseAction.AgeGateInvalidVerify -> {
                    // The user must verify again before the ticket can be updated. The server's
                    // message is passed on for display.
                    callback(UpdateTicketAction.InvalidVerify(responseAction.displayableMsg))
                }

                // Invalid parameters
                is ResponseAction.AgeGateInvalidPayload -> {
                    // The server rejected the submitted fields. Its message is passed on as is.
                    callback(UpdateTicketAction.InvalidPayLoad(responseAction.displayableMsg))
                }

                // Network or other failure
                is ResponseAction.Failure -> {
                    callback(UpdateTicketAction.Failure(responseAction.exception))
                }

                // Unexpected response action
                else -> {
                    // Any other ResponseAction becomes a failure, so the callback is still invoked
                    // exactly once.
                    val msg = "Unexpected response action in $logLocation"
                    LogUtils.e(msg)
                    callback(UpdateTicketAction.Failure(AccountNetUnExpectedException(debugMsg = msg)))
                }
            }
        }
    }

    /**
     * Resend parent email (Step 4)
     *
     * Resends a verification email to the parent's email address and returns the
     * remaining cooldown time before next resend is allowed.
     *
     * Response Action:
     * 1. GetEntitySuccess -> Report the email cooldown
     * 2. InvalidVerify -> User needs to re-verify
     * 3. InvalidPayLoad -> Invalid ticket_id
     *
     * @param ticketId The ticket ID to resend email for
     * @param callback Callback with the resend result
     */
    fun resendEmail(ticketId: String, callback: (action: ResendParentEmailAction) -> Unit) {
        // Same pattern: the failure is reported once, and then the method returns.
        val verifierApi = getVerifierApiService { e -> callback(ResendParentEmailAction.Failure(e)) } ?: return

        val params = RequestUtils.createHeaders()
        val body = hashMapOf("ticket_id" to ticketId)
        val headers = RequestUtils.createSign(body)

        verifierApi.resendEmail(params, headers, RequestUtils.createBody(body)).dispatchDefault()
            .handleResponse { responseAction ->
            val logLocation = "$LOG_TAG::resendEmail"
                when (responseAction) {
                    // Resend email success
                    is ResponseAction.GetEntitySuccess -> {
                        // The cooldown is forwarded as the server reports it, with no conversion.
                        callback(ResendParentEmailAction.Success(responseAction.entity.getEmailCooldown()))
                    }

                    // Verification required.
                    is ResponseAction.AgeGateInvalidVerify -> {
                        // The user must verify again before the email can be resent.
                        callback(ResendParentEmailAction.InvalidVerify(responseAction.displayableMsg))
                    }

                    // Invalid ticket_id
                    is ResponseAction.AgeGateInvalidPayload -> {
                        // The ticket id was rejected. The server's message is passed on for
                        // display.
                        callback(ResendParentEmailAction.InvalidPayLoad(responseAction.displayableMsg))
                    }

                    // Network or other failure
                    is ResponseAction.Failure -> {
                        callback(ResendParentEmailAction.Failure(responseAction.exception))
                    }

                    // Unexpected response action
                    else -> {
                        // Any other ResponseAction becomes a failure, so the callback is still
                        // invoked exactly once.
                        val msg = "Unexpected response action in $logLocation"
                        LogUtils.e(msg)
                        callback(ResendParentEmailAction.Failure(AccountNetUnExpectedException(debugMsg = msg)))
                    }
                }
        }
    }

    /**
     * Persist Lrsag (Log Retention) policy for HoYoLab product
     *
     * Only applies to the HOYOLAB product. The lrsag code is saved to preferences
     * so it can be restored by initLrsagForHYL.
     *
     * @param lrsag The log retention setting to persist
     */
    fun setPersistLrsagForHYL(lrsag: LogRetentionHelper.Lrsag) {
        // Only apply to HOYOLAB product
        if (TorvoVexInfo.product != LandaDorProducts.HOYOLAB) {
            // Products other than HOYOLAB never touch the stored value.
            LogUtils.d("Not HOYOLAB product, skipping Lrsag persistence", tag = TAG)
            return
        }

        try {
            val context = TorvoVexInfo.applicationContext
            // With no application context, nothing is written and only a log line is left.
            // Exceptions are caught and logged, so the caller never sees a failure from this
            // method.
            if (context != null) {
                // Persist to SharedPreferences
                PreferenceUtils.saveString(
                    context,
                    "feature_age_gate_lrsag",
                    lrsag.code.toString()
                )

                LogUtils.d("Successfully persisted Lrsag: ${lrsag.code}", tag = TAG)
            } else {
                LogUtils.e("Application context is null, failed to persist Lrsag", tag = TAG)
            }
        } catch (e: Exception) {
            LogUtils.e("Failed to persist Lrsag", e, tag = TAG)
        }
    }

    /**
     * Remove the persisted Lrsag for HoYoLab product
     *
     * Only applies to the HOYOLAB product.
     */
    fun resetPersistedLrsagForHYL() {
        // Only apply to HOYOLAB product
        if (TorvoVexInfo.product != LandaDorProducts.HOYOLAB) {
            // Products other than HOYOLAB never remove the stored value.
            LogUtils.d("Not HOYOLAB product, skipping Lrsag reset", tag = TAG)
            return
        }

        try {
            val context = TorvoVexInfo.applicationContext
            // As in setPersistLrsagForHYL, a null context or an exception is only logged, and the
            // stored value stays in place.
            if (context != null) {
                // Remove the persisted value from SharedPreferences
                PreferenceUtils.removeString(
                    context,
                    "feature_age_gate_lrsag"
                )

                LogUtils.d("Successfully reset persisted Lrsag", tag = TAG)
            } else {
                LogUtils.e("Application context is null, failed to reset Lrsag", tag = TAG)
            }
        } catch (e: Exception) {
            LogUtils.e("Failed to reset Lrsag", e, tag = TAG)
        }
    }


    /**
     * Initialize Lrsag (Log Retention) for HoYoLab product
     *
     * Only applies to the HOYOLAB product:
     * - If a persisted value exists, restore it and set LogRetentionHelper.lrsag
     * - Otherwise keep the current LogRetentionHelper.lrsag
     */
    fun initLrsagForHYL() {
        // Only apply to HOYOLAB product
        if (TorvoVexInfo.product != LandaDorProducts.HOYOLAB) {
            // Products other than HOYOLAB keep whatever LogRetentionHelper.lrsag already holds.
            LogUtils.d("Not HOYOLAB product, skipping Lrsag initialization", tag = TAG)
            return
        }

        try {
            val context = TorvoVexInfo.applicationContext
            // The stored value is used only when a context exists and fromString returns non-null.
            // Otherwise the current LogRetentionHelper.lrsag is kept. For example, on a first run
            // with nothing saved, the global stays as it was.
            val persistedLrsag = context?.let {
                val persistedValue = PreferenceUtils.getString(it, "feature_age_gate_lrsag")
                LogRetentionHelper.Lrsag.fromString(persistedValue)
            } ?: LogRetentionHelper.lrsag // Use existing global value if no persisted value exists

            // This value comes either from preferences or from the existing global, so the
            // assignment changes the global only when a stored value was restored.
            LogRetentionHelper.lrsag = persistedLrsag
            LogUtils.d("Successfully initialized Lrsag: ${persistedLrsag.code}", tag = TAG)
        } catch (e: Exception) {
            LogUtils.e("Failed to initialize Lrsag", e, tag = TAG)
            // Keep the current global value
            LogRetentionHelper.lrsag = LogRetentionHelper.lrsag
        }
    }

    /**
     * Handle account blocking when age gate is triggered
     * This method clears current account and sign-in history, also clear the stored username
     * that's used as the lastSignInUserName
     * Only handles blocking, does not include toast or navigation
     *
     * @param account The account to be handled. If null, uses currentAccount
     */
    fun onAgeGateBlocked(account: Account? = null) {
        // A null argument falls back to whichever account is current at call time.
        val finalAccount = account ?: AccountManager.getCurrentAccount()

        // Sign-in history is removed only when an account is known. The current account and the
        // last signed-in user name are cleared in every case.
        finalAccount?.let {
            AccountManager.removeSignInHistoryByAccount(it)
        }
        // finalAccount was resolved before this call, so history for the current account is
        // removed before it is cleared. Moving this call above line 492 would leave finalAccount
        // null whenever no account is passed in.
        AccountManager.clearCurrentAccount()
        AccountManager.clearLastSignedInUserName()

        LogUtils.d("Account sdk onAgeGateBlocked $finalAccount")
    }
}
