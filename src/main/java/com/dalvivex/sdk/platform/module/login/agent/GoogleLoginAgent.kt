/*
 * Wraps Google Sign-In as a LoginAgent whose result is the account's ID token, emitted on the
 * inherited token subject. create must run first: it builds the GoogleSignInClient, and without a
 * client both loginWithCache and launchLogin go straight to token.onError. Cached login uses
 * silent sign-in, and interactive login comes back through onActivityResult. Both paths meet in
 * handleSignInResult, which emits the token or an error and reports the outcome under scene
 * GoogleLogin. Each overridden method first hands control to its RuntimeDirector when that
 * director redirects the method's index.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ResUtils
import com.dalvivex.sdk.platform.entity.AccountEntity

class GoogleLoginAgent private constructor(private val context: Context) : LoginAgent() {

    companion object {
        private var googleRuntimeDirector: RuntimeDirector? = null
        private var googleCompanionRuntimeDirector: RuntimeDirector? = null

        @Volatile
        private var INSTANCE: GoogleLoginAgent? = null

        /**
         * Double-checked locking on the volatile INSTANCE builds the agent once, so only the
         * context from the first call is kept and later context arguments are ignored. When the
         * companion director redirects index 0, its dispatched result is returned instead.
         */
        fun getInstance(context: Context): GoogleLoginAgent {
            if (googleCompanionRuntimeDirector?.isRedirect(0) == true)
                return googleCompanionRuntimeDirector?.invocationDispatch(
                    0,
                    GoogleLoginAgent.Companion,
                    context
                ) as GoogleLoginAgent
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GoogleLoginAgent(context).also { INSTANCE = it }
            }
        }
    }

    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private val RC_SIGN_IN = 9001

    override fun create() {
        if (googleRuntimeDirector?.isRedirect(0) == true) {
            googleRuntimeDirector?.invocationDispatch(
                0,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        // A null or empty server client id leaves googleSignInClient null, so later logins report
        // login_failed instead of signing in.
        val serverClientId = ResUtils.getString(
            context,
            "google_login_server_client_id"
        )
        if (!TextUtils.isEmpty(serverClientId)) {
            // requestIdToken makes the returned account carry the ID token that handleSignInResult
            // emits. Without it idToken would be null and every login would fail.
            val gso = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build()
            googleSignInClient = GoogleSignIn.getClient(context, gso)
        }
    }

    override fun loginWithCache(account: AccountEntity) {
        if (googleRuntimeDirector?.isRedirect(1) == true) {
            googleRuntimeDirector?.invocationDispatch(
                1,
                this,
                account
            )
            return
        }
        // The account argument is not read. Silent sign-in relies on Google's own stored session,
        // and its completion listener passes the task on to handleSignInResult.
        if (googleSignInClient != null) {
            googleSignInClient?.silentSignIn()?.addOnCompleteListener { task ->
                if (googleRuntimeDirector?.isRedirect(6) == true) {
                    // Index 6 dispatches with a null receiver, followed by this and the task.
                    googleRuntimeDirector?.invocationDispatch(
                        6,
                        null,
                        this,
                        task
                    )
                    return@addOnCompleteListener
                }
                handleSignInResult(task)
            }
        } else {
            token.onError(OSException(OSTools.getString("login_failed")))
        }
    }

    override fun launchLogin(activity: Activity, backModule: String?) {
        if (googleRuntimeDirector?.isRedirect(2) == true) {
            googleRuntimeDirector?.invocationDispatch(
                2,
                this,
                activity,
                backModule
            )
            return
        }
        if (googleSignInClient != null) {
            val signInIntent = googleSignInClient?.signInIntent
            // The sign-in screen's result reaches this agent only through onActivityResult, which
            // the host must call for the flow to finish.
            activity.startActivityForResult(signInIntent, RC_SIGN_IN)
        } else {
            token.onError(OSException(OSTools.getString("login_failed")))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (googleRuntimeDirector?.isRedirect(3) == true) {
            googleRuntimeDirector?.invocationDispatch(
                3,
                this,
                requestCode,
                resultCode,
                data
            )
            return
        }
        // Other request codes are ignored. resultCode is not checked because failure or
        // cancellation is read from the task itself.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        if (googleRuntimeDirector?.isRedirect(4) == true) {
            googleRuntimeDirector?.invocationDispatch(
                4,
                this,
                completedTask
            )
            return
        }
        val kibanaDataReportDataMap = KibanaDataReportUtils.create()
        kibanaDataReportDataMap["scene"] = "GoogleLogin"
        try {
            // getResult throws ApiException for a failed task, which jumps to the catch block. A
            // successful task still needs a non-empty idToken to count as a login.
            val account = completedTask.getResult(ApiException::class.java)
            LogUtils.d("account google signed in $account")
            val thirdpartyToken = account?.idToken
            if (!TextUtils.isEmpty(thirdpartyToken)) {
                token.onNext(thirdpartyToken!!)
                KibanaDataReportUtils
                    .handleMessage(
                        kibanaDataReportDataMap,
                        "GoogleLoginSuccess"
                    )
            } else {
                token.onError(OSException(OSTools.getString("login_failed")))
                KibanaDataReportUtils
                    .handleMessage(
                        kibanaDataReportDataMap,
                        "GoogleLoginFailed:ThirdPartyToken Empty"
                    )
            }
        } catch (e: ApiException) {
            LogUtils.w("signInResult:failed code=" + e.statusCode)
            // The Google status code goes into the OSException and into the report map as code. A
            // null message becomes an empty string.
            token.onError(OSException(e.statusCode, e.message ?: ""))
            kibanaDataReportDataMap["code"] = e.statusCode
            KibanaDataReportUtils.handleThrowable(
                kibanaDataReportDataMap,
                e,
                "GoogleLoginFailed"
            )
        }
    }

    override fun logout() {
        if (googleRuntimeDirector?.isRedirect(5) == true) {
            googleRuntimeDirector?.invocationDispatch(
                5,
                this,
                *ArrayHelper.EMPTY
            )
            return
        }
        // Does nothing when create built no client. The returned task is not observed, so callers
        // get no completion signal.
        googleSignInClient?.signOut()
    }
}
