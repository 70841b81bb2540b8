/*
 * Links a Google or Facebook account to the signed-in account, and also runs a plain Google or
 * Facebook sign-in that only returns the provider token. Both paths pick a LoginAgent by type and
 * call create(). They then subscribe to its token() stream on the main thread, and only after that
 * call logout() and launchLogin(). In the bind path the token leads to createTicket(), and the
 * ticket and token together go to bindThirdParty(); the result reaches the caller through
 * successCallback or failureCallback stored on the shared instance. The chosen agents are kept so
 * onActivityResult can forward results to them, and the methods first hand the call to
 * hotfixDirector when it reports a redirect for their index.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.DialogHelper
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleCredentialLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * One instance is shared through getInstance(). bind overwrites its callback fields, and bind and
 * both thirdLogin overloads overwrite its agent fields, so overlapping calls share that state.
 */
class ThirdPartyBindManager {

    companion object {

        /**
         * When this is non-null and isRedirect(n) is true, the code guarded with index n skips its
         * body and uses what invocationDispatch returns. Indexes are local to a guard site, so 0
         * is used by getInstance, bind and the subscribers' call methods alike.
         */
        private var hotfixDirector: RuntimeDirector? = null

        @Volatile
        private var INSTANCE: ThirdPartyBindManager? = null

        fun getInstance(): ThirdPartyBindManager {

            var runtimeDirector = hotfixDirector
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ThirdPartyBindManager
            }

            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = ThirdPartyBindManager()
                    }
                }
            }
            // INSTANCE was set above and this class does not clear it, so the !! holds on this
            // path.
            return INSTANCE!!
        }
    }


    /**
     * Set by bind and read by bindSuccess and bindFail. A second bind before the first finishes
     * replaces them, so the first flow's outcome then goes to the second caller's callbacks.
     */
    private var successCallback: (() -> Unit)? = null
    private var failureCallback: (() -> Unit)? = null

    /**
     * Remembered so onActivityResult can forward results to them. They are set by bind and by both
     * thirdLogin overloads, and stay null until one of those picks that provider.
     */
    private var facebookLoginAgent: LoginAgent? = null
    private var googleLoginAgent: LoginAgent? = null

    // type 4 is Google, type 5 is Facebook
    fun bind(activity: BaseActivity,
                      type: Int,
                      successCallback: (() -> Unit)?,
                      failureCallback: (() -> Unit)?) {
        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, activity, type, successCallback, failureCallback)
            return
        }

        // Other types return at once, and neither callback runs.
        if (type != AccountEntity.TYPE_FACEBOOK && type != AccountEntity.TYPE_GOOGLE) {
            return
        }
        // Stored before anything can fail, so the bindFail calls below reach this caller's
        // callbacks.
        this.successCallback = successCallback
        this.failureCallback = failureCallback

        // Built now but shown only after a token arrives; it is dismissed in onCompleted or
        // handleOnError.
        val dialogHelper = DialogHelper(activity.sdkActivity as Activity)
        var loginAgent: LoginAgent? = null

        when (type) {
            AccountEntity.TYPE_GOOGLE -> {
                // When PassportOSHelper enables it, the credential-based Google agent is used with
                // the application context; otherwise the GoogleLoginAgent is used.
                if (PassportOSHelper.isGoogleCredentialEnable()) {
                    loginAgent = GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                } else {
                    loginAgent = GoogleLoginAgent.getInstance(activity.sdkActivity.applicationContext)
                }
                googleLoginAgent = loginAgent
            }
            AccountEntity.TYPE_FACEBOOK -> {
                loginAgent = FacebookLoginAgent.getInstance()
                facebookLoginAgent = loginAgent
            }
        }

        // Reached only if an agent's getInstance returned null. The user sees the failure toast
        // and failureCallback runs.
        if (loginAgent == null) {
            ToastUtils.show(OSTools.getString("bind_third_party_fail"))
            bindFail()
            return
        }

        // create() runs before token() is subscribed.
        loginAgent.create()

        // Holds the provider token across steps, because after createTicket() the stream carries a
        // TicketEntity and the token would otherwise be lost before bindThirdParty needs it.
        var token = arrayOfNulls<String>(1)

        // The pipeline is token, then show dialog, then createTicket(), then bindThirdParty().
        // observeOn moves the later steps onto the main thread, where the dialog and toasts are
        // touched.
        loginAgent.token()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap({ t ->
                    var runtimeDirector = hotfixDirector

                    if (runtimeDirector?.isRedirect(8) == true) {
                        return@flatMap runtimeDirector.invocationDispatch(8, null, t) as Observable<String>
                    }

                    dialogHelper.showDialog()
                    Observable.just(t)
                }, { t ->
                    var runtimeDirector = hotfixDirector
                    if (runtimeDirector?.isRedirect(9) == true) {
                        return@flatMap runtimeDirector.invocationDispatch(9, null, t) as Observable<String>
                    }

                    // A token failure is reported here rather than in handleOnError: the toast and
                    // bindFail run, and the error is swapped for a stream that completes with no
                    // value, so createTicket and bindThirdParty do not run for it. The dialog is
                    // shown only once a token has arrived.
                    ToastUtils.show(OSTools.getString("bind_third_party_fail"))
                    bindFail()
                    Observable.create<String> { subscriber ->
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(1) == true) {
                            runtimeDirector.invocationDispatch(1, null, subscriber)
                            return@create
                        }

                        subscriber.onCompleted()
                    }
                }, null)
                .flatMap { t ->
                    var runtimeDirector = hotfixDirector
                    if (runtimeDirector?.isRedirect(10) == true) {
                        return@flatMap runtimeDirector.invocationDispatch(10, null, t) as Observable<TicketEntity>
                    }


                    // Saved for the bind step, since the value flowing on from here is the
                    // TicketEntity.
                    token[0] = t
                    createTicket()
                }
                .flatMap { ticketEntity ->
                    var runtimeDirector = hotfixDirector
                    if (runtimeDirector?.isRedirect(11) == true) {
                        return@flatMap runtimeDirector.invocationDispatch(11, null, ticketEntity) as Observable<Any>
                    }


                    // token[0] was filled by the previous step for this emission; it stays null
                    // only if that step was redirected, and then access_token is sent as null.
                    bindThirdParty(type, ticketEntity.ticket, token[0])
                }
                .subscribe(object : SimpleSubscriber<Any>() {
                    // Any value emitted by bindThirdParty counts as success, and its content is
                    // not inspected.
                    override fun call(objects: Any) {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector.invocationDispatch(0, this, objects)
                            return
                        }

                        bindSuccess()
                    }

                    override fun showToast(msg: String) {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(3) == true) {
                            runtimeDirector.invocationDispatch(3, this, msg)
                            return
                        }

                        ToastUtils.show(msg)
                    }

                    // Errors from createTicket or bindThirdParty end here. The dialog closes and
                    // failureCallback runs, with no toast from this method.
                    override fun handleOnError(e: Throwable) {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(1) == true) {
                            runtimeDirector.invocationDispatch(1, this, e)
                            return
                        }

                        dialogHelper.dismissDialog()
                        bindFail()
                    }

                    override fun onCompleted() {
                        var runtimeDirector = hotfixDirector

                        if (runtimeDirector?.isRedirect(2) == true) {
                            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                            return
                        }

                        super.onCompleted()
                        // The dialog is dismissed on completion; a failure in ticket creation or
                        // binding reaches handleOnError, which dismisses it as well.
                        dialogHelper.dismissDialog()
                    }

                })

        // Both calls come after the subscription above, so token() is already being observed when
        // sign-in starts.
        loginAgent.logout()
        loginAgent.launchLogin(activity.sdkActivity as Activity, activity.javaClass.name)
    }

    /**
     * Runs the failureCallback stored by the latest bind; a null callback does nothing, and the
     * field is not cleared afterwards.
     */
    private fun bindFail() {
        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }

        if (failureCallback != null) {
            failureCallback!!.invoke()
        }
    }

    /**
     * Runs the successCallback stored by the latest bind, if one was given.
     */
    private fun bindSuccess() {
        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }

        if (successCallback != null) {
            successCallback!!.invoke()
        }
    }

    /**
     * Builds the bind request from the action ticket, the provider name that
     * AccountEntity.getThirdPartyTypeName returns for type, and the provider token. The fields are
     * signed with completeSign and sent with the language from SdkConfig.
     */
    private fun bindThirdParty(type: Int, ticket: String, access_token: String?): Observable<Any> {

        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector.invocationDispatch(3, this, type, ticket, access_token) as Observable<Any>
        }

        val thirdPartyMap = HashMap<String, Any?>()
        thirdPartyMap["action_ticket"] = ticket
        thirdPartyMap["thirdparty"] = AccountEntity.getThirdPartyTypeName(type)
        thirdPartyMap["access_token"] = access_token

        return AccountService.bindThirdParty(SdkConfig.getInstance().lang, HttpCompleteUtils.completeSign(thirdPartyMap))
    }

    /**
     * Requests an action ticket for the bind_third action, using the current account's uid and
     * game token from SdkConfig. Unlike bindThirdParty, these fields go through completeNotSign.
     * currentAccountEntity is dereferenced directly, so a signed-in account is expected.
     */
    internal fun createTicket(): Observable<TicketEntity> {
        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Observable<TicketEntity>
        }

        val map = HashMap<String, Any?>()
        map["action_type"] = "bind_third"
        map["account_id"] = SdkConfig.getInstance().currentAccountEntity.uid
        map["game_token"] = SdkConfig.getInstance().currentAccountEntity.token

        return AccountService.createTicket(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(map))
    }

    /**
     * Signs in with Google or Facebook only to pass the raw token to successCallback; no ticket is
     * created and nothing is bound. The callbacks stay local instead of going into the fields, so
     * bindSuccess and bindFail are not involved, and unsupported types return without calling
     * either one.
     */
    fun thirdLogin(activity: BaseActivity, type: Int, successCallback: ((String) -> Unit)?, failureCallback: (() -> Unit)?) {
        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, activity, type, successCallback, failureCallback)
            return
        }

        if (type != AccountEntity.TYPE_FACEBOOK && type != AccountEntity.TYPE_GOOGLE) {
            return
        }

        var loginAgent: LoginAgent? = null
        when (type) {
            AccountEntity.TYPE_GOOGLE -> {
                if (PassportOSHelper.isGoogleCredentialEnable()) {
                    loginAgent = GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                } else {
                    loginAgent = GoogleLoginAgent.getInstance(activity.sdkActivity.applicationContext)
                }
                googleLoginAgent = loginAgent
            }
            AccountEntity.TYPE_FACEBOOK -> {
                loginAgent = FacebookLoginAgent.getInstance()
                facebookLoginAgent = loginAgent
            }
        }

        if (loginAgent == null) {
            if (failureCallback != null) {
                failureCallback()
            }
            return
        }

        loginAgent.create()


        // Showing and dismissing the dialog are posted to the main looper, so they run on the main
        // thread whichever thread calls this method.
        val uiHandler = Handler(Looper.getMainLooper())


        // The show runnable assigns this captured variable and the dismiss runnable reads it. Both
        // are posted to the same main looper with the show one first, so a dismissal queued later
        // finds the dialog already created.
        var dialogHelper: DialogHelper? = null

        uiHandler.post {
            var runtimeDirector = hotfixDirector
            if (runtimeDirector?.isRedirect(12) == true) {
                runtimeDirector.invocationDispatch(12, null, dialogHelper, activity)
                return@post
            }

            dialogHelper = DialogHelper(activity.sdkActivity as Activity)
            dialogHelper?.showDialog()
        }

        loginAgent.token()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NoContextSubscriber<String>() {
                    // Passes the token from the agent straight to successCallback.
                    override fun call(s: String) {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector.invocationDispatch(0, this, s)
                            return
                        }

                        if (successCallback != null) {
                            successCallback(s)
                        }
                    }

                    // Only failureCallback runs here; the dialog is dismissed from onCompleted,
                    // not from this method.
                    override fun handleOnError(e: Throwable) {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(1) == true) {
                            runtimeDirector.invocationDispatch(1, this, e)
                            return
                        }

                        if (failureCallback != null) {
                            failureCallback()
                        }
                    }

                    override fun onCompleted() {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(2) == true) {
                            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                            return
                        }

                        // Dismissal is also posted to the main looper, which queues it behind the
                        // earlier show runnable.
                        super.onCompleted()
                        uiHandler.post {
                            var runtimeDirector = hotfixDirector
                            if (runtimeDirector?.isRedirect(3) == true) {
                                runtimeDirector.invocationDispatch(3, null, dialogHelper)
                                return@post
                            }

                            dialogHelper?.dismissDialog()
                        }
                    }
                })
        loginAgent.logout()
        loginAgent.launchLogin(activity.sdkActivity as Activity, activity.javaClass.name)
    }


    /**
     * Same flow as the BaseActivity overload but with a plain Activity. The dialog and launchLogin
     * use the activity directly, and GoogleLoginAgent gets the activity itself instead of its
     * application context. Its guards use indexes 6 and 13 where the other overload uses 5 and 12.
     */
    fun thirdLogin(activity: Activity, type: Int, successCallback: ((String) -> Unit)?, failureCallback: (() -> Unit)?) {
        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, activity, type, successCallback, failureCallback)
            return
        }


        if (type != AccountEntity.TYPE_FACEBOOK && type != AccountEntity.TYPE_GOOGLE) {
            return
        }

        var loginAgent: LoginAgent? = null
        when (type) {
            AccountEntity.TYPE_GOOGLE -> {
                if (PassportOSHelper.isGoogleCredentialEnable()) {
                    loginAgent = GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                } else {
                    loginAgent = GoogleLoginAgent.getInstance(activity)
                }
                googleLoginAgent = loginAgent
            }
            AccountEntity.TYPE_FACEBOOK -> {
                loginAgent = FacebookLoginAgent.getInstance()
                facebookLoginAgent = loginAgent
            }
        }

        if (loginAgent == null) {
            if (failureCallback != null) {
                failureCallback()
            }
            return
        }

        loginAgent.create()


        val uiHandler = Handler(Looper.getMainLooper())


        var dialogHelper: DialogHelper? = null

        uiHandler.post {
            var runtimeDirector = hotfixDirector
            if (runtimeDirector?.isRedirect(13) == true) {
                runtimeDirector.invocationDispatch(13, null, dialogHelper, activity)
                return@post
            }

            dialogHelper = DialogHelper(activity)
            dialogHelper?.showDialog()
        }

        loginAgent.token()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NoContextSubscriber<String>() {
                    override fun call(s: String) {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector.invocationDispatch(0, this, s)
                            return
                        }

                        if (successCallback != null) {
                            successCallback(s)
                        }
                    }

                    override fun handleOnError(e: Throwable) {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(1) == true) {
                            runtimeDirector.invocationDispatch(1, this, e)
                            return
                        }


                        if (failureCallback != null) {
                            failureCallback()
                        }
                    }

                    override fun onCompleted() {
                        var runtimeDirector = hotfixDirector
                        if (runtimeDirector?.isRedirect(2) == true) {
                            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                            return
                        }

                        super.onCompleted()
                        uiHandler.post {
                            var runtimeDirector = hotfixDirector
                            if (runtimeDirector?.isRedirect(3) == true) {
                                runtimeDirector.invocationDispatch(3, null, dialogHelper)
                                return@post
                            }

                            dialogHelper?.dismissDialog()
                        }
                    }
                })
        loginAgent.logout()
        loginAgent.launchLogin(activity, activity.javaClass.name)
    }

    /**
     * Forwards the activity result to both remembered agents without checking requestCode; an
     * agent not yet chosen by bind or thirdLogin is null and skipped.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var runtimeDirector = hotfixDirector
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector.invocationDispatch(7, this, requestCode, resultCode, data)
            return
        }

        facebookLoginAgent?.onActivityResult(requestCode, resultCode, data)
        googleLoginAgent?.onActivityResult(requestCode, resultCode, data)

    }
}
