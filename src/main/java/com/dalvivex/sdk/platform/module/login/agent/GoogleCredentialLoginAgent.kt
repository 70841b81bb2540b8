/*
 * Signs the user in with Google through the androidx Credential Manager and passes the resulting
 * Google ID token to the inherited token stream. A single instance comes from getInstance. create
 * must run first, because it builds the CredentialManager only when the server client id resource
 * is non-empty. Both login entry points go to realLaunchLogin, which asks for a credential on an
 * IO coroutine and hands the response to handleSignInResult, which emits either onNext with the
 * token or onError. Failures are reported through KibanaDataReportUtils, and logout clears the
 * stored credential state.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ResUtils
import com.dalvivex.sdk.platform.entity.AccountEntity

import java.util.LinkedHashMap
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from getInstance in the companion object.
 */
internal class GoogleCredentialLoginAgent private constructor(private val context: Context) :
    LoginAgent() {

    private val TAG = "GoogleCredentialLoginAgent"
    private var credentialManager: CredentialManager? = null

    /**
     * Read once when the instance is built. An empty value makes create leave credentialManager
     * null, so every later login attempt ends in the null branch of realLaunchLogin.
     */
    private val serverId: String =
        ResUtils.getString(context, "google_login_server_client_id")

    companion object {

        /**
         * Lazily created singleton instance
         */
        @Volatile
        private var INSTANCE: GoogleCredentialLoginAgent? = null

        /**
         * Get instance
         *
         * @param context Context
         */
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                // Double-checked locking keeps the context from the first call for the life of the
                // process, and contexts passed to later calls are ignored.
                INSTANCE ?: GoogleCredentialLoginAgent(context).also { INSTANCE = it }
            }
    }

    /**
     * A new random UUID nonce is generated each time, so every credential request carries a
     * distinct nonce.
     */
    private fun getSignInWithGoogleOption(): GetSignInWithGoogleOption =
        GetSignInWithGoogleOption.Builder(serverId)
            .setNonce(UUID.randomUUID().toString())
            .build()

    override fun create() {
        // The manager is only created when a server client id exists, because the sign-in option
        // needs it.
        if (!TextUtils.isEmpty(serverId)) {
            credentialManager = CredentialManager.create(context)
        } else {
            KibanaDataReportUtils.handleMessage(LinkedHashMap(), "$TAG create failed: serverId is empty")
        }
    }

    override fun loginWithCache(account: AccountEntity) {
        KibanaDataReportUtils.handleMessage(LinkedHashMap(), "$TAG startLogin loginWithCache")
        // The cached account is not used; this path just reopens the Credential Manager UI on the
        // current activity.
        val activity = ComboApplication.getCurrentActivity()
        realLaunchLogin(activity)
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        KibanaDataReportUtils.handleMessage(LinkedHashMap(), "$TAG startLogin launchLogin")
        realLaunchLogin(activity)
    }

    /**
     * ctx is handed to getCredential as the context the Credential Manager UI is launched from.
     */
    private fun realLaunchLogin(ctx: Context) {
        credentialManager?.let { credentialMgr ->
            val request: GetCredentialRequest = GetCredentialRequest.Builder()
                .addCredentialOption(getSignInWithGoogleOption())
                .build()

            // launch Credential Manager UI
            CoroutineScope(Dispatchers.IO).launch {
                // getCredential suspends until the user picks an account or the request fails. A
                // cancelled or failed request throws, and the catch block turns that into onError.
                try {
                    val result = credentialMgr.getCredential(
                        request = request,
                        context = ctx
                    )
                    handleSignInResult(result)
                } catch (e: Exception) {
                    // This runs on an IO thread, so observers of token get the error off the main
                    // thread. The same holds for the callbacks in handleSignInResult.
                    token.onError(OSException(OSTools.getString("login_failed")))
                    ComboLog.e("$TAG Google Credential failed.", e)
                    KibanaDataReportUtils.handleThrowable(
                        LinkedHashMap(),
                        e,
                        "$TAG CredentialLoginFailed"
                    )
                }
            }
        } ?: run {
            // This is reached when create was never called or serverId was empty, and it reports
            // the failure right away instead of showing any UI.
            KibanaDataReportUtils.handleMessage(LinkedHashMap(), "$TAG CredentialLoginFailed credentialMgr is null")
            token.onError(OSException(OSTools.getString("login_failed")))
        }
    }

    /**
     * handle sign in result
     *
     * @param result GetCredentialResponse
     */
    private fun handleSignInResult(result: GetCredentialResponse) {
        val kibanaMap = KibanaDataReportUtils.create()
        kibanaMap["scene"] = "GoogleCredentialLogin"
        // Google ID token credentials arrive as a CustomCredential, so the type string is checked
        // before the data bundle is parsed.
        when (val credential = result.credential) {
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // createFrom parses the credential's data bundle and throws if the bundle
                        // is malformed, which the catch below reports as an invalid response.
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)
                        val googleIdToken = googleIdTokenCredential.idToken
                        ComboLog.d("$TAG Received a google id token credential")
                        // pass the received id token on to the login flow
                        if (!TextUtils.isEmpty(googleIdToken)) {
                            // The raw ID token is emitted for the login flow to exchange, and it
                            // is only sent when non-empty.
                            token.onNext(googleIdToken)
                            KibanaDataReportUtils.handleMessage(
                                kibanaMap,
                                "$TAG CredentialLoginSuccess"
                            )
                        } else {
                            token.onError(
                                OSException(OSTools.getString("login_failed"))
                            )
                            KibanaDataReportUtils.handleMessage(
                                kibanaMap,
                                "$TAG CredentialLoginFailed ThirdPartyToken Empty"
                            )
                        }
                    } catch (e: Exception) {
                        token.onError(OSException(OSTools.getString("login_failed")))
                        KibanaDataReportUtils.handleThrowable(
                            kibanaMap,
                            e,
                            "$TAG CredentialLoginFailed Received an invalid google id token response"
                        )
                    }
                }
            }
            else -> {
                // catch any unrecognized credential type here.
                token.onError(OSException(OSTools.getString("login_failed")))
                KibanaDataReportUtils.handleMessage(
                    kibanaMap,
                    "$TAG CredentialLoginFailed get unknown credential type: ${credential::class.java}"
                )
            }
        }
    }

    override fun logout() {
        // Make sure to clear the credential state when the user signs out
        // of the app.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If create never built a manager, the safe call skips clearing entirely and still
                // logs success.
                credentialManager?.clearCredentialState(ClearCredentialStateRequest())
                ComboLog.d("$TAG clearCredentialState success")
            } catch (e: Throwable) {
                // Failures are only logged and reported, so logout never surfaces an error to the
                // caller.
                ComboLog.w("$TAG clearCredentialState failed", e)
                KibanaDataReportUtils.handleMessage(LinkedHashMap(), "$TAG clearCredentialStateFailed")
            }
        }
    }

    /**
     * Results arrive through the getCredential coroutine, so no activity result needs handling
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Intentionally Left Blank
    }
}
