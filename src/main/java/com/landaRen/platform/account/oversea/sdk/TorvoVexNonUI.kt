/*
 * Sets up and exposes the passport SDK. init copies the host's Config and device facts into the
 * TorvoVexInfo statics and then starts the networking, account, reporting and feature parts, which
 * read those statics. After init, most calls forward unchanged to LoginManager, AccountManager,
 * TokenManager, AgeGateManager, SignInManager or GeeTestManager. init must run first. The
 * forwarding calls depend on the TorvoVexInfo values it sets and on the managers it initialises.
 */
package com.landaren.platform.account.oversea.sdk

import android.app.Activity
import android.content.Context
import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportTokenApiService
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticNetworkInfoInterceptor
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticReporter
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticReporterInternal
import com.landaren.platform.account.oversea.sdk.internal.report.PersistenceWorker
import com.landaren.platform.account.oversea.sdk.internal.report.ReportHandler
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventRepository
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.InfoEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.network.AgeGateInterceptor
import com.landaren.platform.account.oversea.sdk.internal.shared.network.HttpUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.DeviceUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.TorvoVexActivityManager
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager
import com.landaren.platform.account.oversea.sdk.manager.FeatureSwitchManager
import com.landaren.platform.account.oversea.sdk.manager.GeeTestManager
import com.landaren.platform.account.oversea.sdk.manager.LoginManager
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.ResponseAction
import com.landaren.platform.account.oversea.sdk.manager.SignInManager
import com.landaren.platform.account.oversea.sdk.manager.TokenManager
import com.landaren.platform.account.oversea.sdk.manager.callback.*
import com.landaren.platform.account.oversea.sdk.manager.handleResponse

/** The passport SDK's facade: init fills TorvoVexInfo and starts the parts; the rest hands calls to the managers. */
object TorvoVexNonUI {

    /** The host's settings. apiUrl (and the other hosts, which default to it) end with '/'. */
    class Config(
        val appId: String,
        val appName: String,
        val appVersion: String,
        val apiUrl: String,
        val boxUrl: String = apiUrl,
        val staticConfigUrl: String = apiUrl,
        val dataUploadUrl: String = apiUrl + "common/h5log/log/batch",
        val rsaPublicKey: String = "",
        val env: String = "0",
        val gameBiz: String = "",
        val product: LandaDorProducts = LandaDorProducts.DEFAULT,
        val webviewTheme: WebviewTheme = WebviewTheme.LIGHT,
        val languageCode: String = "en",
        val twitterKey: String = "",
        val twitterClientId: String = "",
        val maxHistoryCount: Int = AccountManager.DEFAULT_MAX_HISTORY_COUNT,
        val diagnosticReporter: DiagnosticReporter? = null,
        val extendedParamProvider: IExtendedTrackingParamProvider? = null,
        val webUrl: String = apiUrl,
    )

    fun init(context: Context, config: Config, activity: Activity? = null) {
        /**
         * Only the application context is kept, so passing an Activity as context does not keep
         * that Activity in a static field.
         */
        val app = context.applicationContext
        TorvoVexInfo.applicationContext = app
        TorvoVexInfo.packageName = app.packageName
        with(config) {
            TorvoVexInfo.appId = appId
            TorvoVexInfo.appVersion = appVersion
            TorvoVexInfo.apiUrl = apiUrl
            TorvoVexInfo.boxUrl = boxUrl
            TorvoVexInfo.staticConfigUrl = staticConfigUrl
            TorvoVexInfo.dataUploadUrl = dataUploadUrl
            TorvoVexInfo.rsaPublicKey = rsaPublicKey
            TorvoVexInfo.env = env
            TorvoVexInfo.gameBiz = gameBiz
            TorvoVexInfo.product = product
            TorvoVexInfo.webviewTheme = webviewTheme
            TorvoVexInfo.languageCode = languageCode
            TorvoVexInfo.twitterKey = twitterKey
            TorvoVexInfo.twitterClientId = twitterClientId
            TorvoVexInfo.maxHistoryCount = maxHistoryCount
            TorvoVexInfo.webUrl = webUrl
        }
        /**
         * The device values are read once here, and later headers reuse them. A device fact that
         * changes after init is not picked up until init runs again.
         */
        TorvoVexInfo.deviceID = DeviceUtils.getDeviceID(app)
        TorvoVexInfo.deviceFP = DeviceUtils.getDeviceFP()
        TorvoVexInfo.deviceName = DeviceUtils.getDeviceName(app)
        TorvoVexInfo.deviceModel = DeviceUtils.getDeviceModel()
        TorvoVexInfo.deviceOs = DeviceUtils.getDeviceVersion()
        TorvoVexInfo.isp = DeviceUtils.getOperatorType(app)
        TorvoVexInfo.sciX = DeviceUtils.getScreenResolutionX(app)
        TorvoVexInfo.sciY = DeviceUtils.getScreenResolutionY(app)
        /**
         * Passing an activity here is the same as calling setCurrentActivity right after init.
         */
        activity?.let { setCurrentActivity(it) }

        /**
         * The interceptors are registered on each init call.
         */
        HttpUtils.addInterceptor(AgeGateInterceptor())
        HttpUtils.addInterceptor(DiagnosticNetworkInfoInterceptor())
        AccountManager.init(app)
        ReportEventRepository.init(app)
        PersistenceWorker.init()
        /**
         * A non-numeric appId becomes 0. For example, appId "1234" gives applicationId 1234L,
         * while "abc" or "" gives 0L.
         */
        ReportHandler.setup(InfoEntity().apply {
            applicationId = config.appId.toLongOrNull() ?: 0L
            applicationName = config.appName
            clientVersion = config.appVersion
        }, config.extendedParamProvider)
        /**
         * The feature switches are keyed by the product chosen in Config, which defaults to
         * LandaDorProducts.DEFAULT.
         */
        FeatureSwitchManager.init(config.product)
        AgeGateManager.initLrsagForHYL()
        /**
         * The diagnostic reporter starts only when the host supplies one. With null it is never
         * initialised.
         */
        config.diagnosticReporter?.let { DiagnosticReporterInternal.init(it) }
    }

    /**
     * The activity becomes the current activity in TorvoVexActivityManager and is also added to
     * that manager's list.
     */
    fun setCurrentActivity(activity: Activity) {
        TorvoVexActivityManager.setCurrentActivity(activity)
        TorvoVexActivityManager.add2List(activity)
    }

    /**
     * Changes only the language. Since getRequestCommonHeader rebuilds the headers on each call,
     * requests sent after this carry the new x-rpc-language.
     */
    fun updateLanguage(lang: String) {
        TorvoVexInfo.languageCode = lang
    }

    /**
     * Returns the fingerprint that init stored. Before init runs, this is the initial value in
     * TorvoVexInfo.
     */
    fun getDeviceFP(): String = TorvoVexInfo.deviceFP

    /**
     * The login, reactivation, age-gate, sign-out, history, migration, token and GeeTest calls
     * below forward their arguments unchanged to the matching manager. Results come back through
     * the callback or return value that manager gives.
     */
    fun appLoginByPassword(username: String, password: String, loginType: LoginType, callback: (AppLoginByPasswordAction) -> Unit) =
        LoginManager.appLoginByPassword(username, password, loginType, callback = callback)

    fun appLoginByAuthTicket(authTicket: String, loginType: LoginType, callback: (AppLoginByAuthTicketAction) -> Unit) =
        LoginManager.appLoginByAuthTicket(authTicket, loginType, callback = callback)

    fun appLoginByThirdParty(thirdPartyToken: String, loginType: LoginType, callback: (AppLoginByThirdPartyAction) -> Unit) =
        LoginManager.appLoginByThirdParty(thirdPartyToken, loginType, callback = callback)

    fun reactivateAccount(
        reactivateActionTicket: String, loginType: LoginType, thirdPartyToken: String?, thirdPartySignInTime: Long?,
        callback: (ReactivateAccountAction) -> Unit,
    ) = LoginManager.reactivateAccount(reactivateActionTicket, loginType, thirdPartyToken, thirdPartySignInTime, callback = callback)

    /** Verifies the stored current account's sToken. */
    fun autoSignInVerify(callback: (VerifyTokenAction) -> Unit) {
        // With no stored current account, the callback gets the failure at once, on the calling
        // thread, and no request is sent.
        val account = AccountManager.getCurrentAccount()
            ?: return callback(VerifyTokenAction.Failure(AccountSystemException(InternalErrorCode.ERROR_USER_NOT_SIGNED_IN, "user is not signed in")))
        TokenManager.verifySToken(account, callback = callback)
    }

    /** Verifies the history account [aid]; once verified it becomes the current account. */
    fun accountListSignInVerify(aid: String, callback: (VerifyTokenAction) -> Unit) {
        // false keeps third-party accounts in the history, so any stored account whose aid matches
        // can be verified. When none matches, the callback fails at once with
        // ERROR_USER_NOT_SIGNED_IN.
        val account = AccountManager.getSignInHistory(false).data.firstOrNull { it.account.isSameAid(aid) }?.account
            ?: return callback(VerifyTokenAction.Failure(AccountSystemException(InternalErrorCode.ERROR_USER_NOT_SIGNED_IN, "no account $aid in the sign-in history")))
        TokenManager.verifySToken(account, callback = callback)
    }

    fun loadTicket(ageGatePayload: String, callback: (LoadTicketAction) -> Unit) = AgeGateManager.loadTicket(ageGatePayload, callback)

    fun updateTicket(ticketId: String, birthday: String?, parentEmail: String?, callback: (UpdateTicketAction) -> Unit) =
        AgeGateManager.updateTicket(ticketId, birthday, parentEmail, callback)

    /**
     * The callback may be null, in which case SignInManager gets null.
     */
    fun signOut(strategy: SignOutStrategy, callback: SignOutCallback?) = SignInManager.signOut(strategy, callback)

    /**
     * Returns AccountManager's Boolean unchanged.
     */
    fun deleteAccountByAid(aid: String): Boolean = AccountManager.removeSignInHistoryByAid(aid)

    fun deleteAllAccounts(): Boolean = AccountManager.clearSignInHistory()

    fun clearLastLoginAccountName() = AccountManager.clearLastSignedInUserName()

    fun getCurrentAccount(): Account? = AccountManager.getCurrentAccount()

    fun getCurrentAccountInMemory(): Account? = AccountManager.getCurrentAccountInMemory()

    fun getSignInHistory(excludeThirdParty: Boolean): SignInHistory = AccountManager.getSignInHistory(excludeThirdParty)

    fun migrateMDKAccountsToSignInHistory(signInHistory: SignInHistory) = AccountManager.migrateMDKAccountsToSignInHistory(signInHistory)

    fun migrateMDKAccountToCurrentAccount(account: Account, lastSignedInTimeMillis: Long) =
        AccountManager.migrateMDKAccountToCurrentAccount(account, lastSignedInTimeMillis)

    fun updateGameTokenAndDeleteSToken(gameToken: String) = AccountManager.updateGameTokenAndDeleteSToken(gameToken)

    fun exchangeTokens(tokenTypes: List<Int>, callback: ExchangeTokenCallback) = TokenManager.exchangeTokens(tokenTypes, callback)

    fun startGeeTestVerify(actionTicket: String, activity: Activity, callback: IRiskVerifyCallback) =
        GeeTestManager.startGeeTestVerify(actionTicket, activity, callback)

    /** A URL that signs the web page [destUrl] in with the current account's sToken. */
    fun getCrossTokenUrlBySToken(destUrl: String, callback: IGetCrossTokenUrlCallback) {
        // Reads the stored current account, the same one that getCurrentAccount returns.
        val account = AccountManager.getCurrentAccount()
        // A missing account and an account without an sToken both end here, with an immediate
        // onFailure and no request.
        val sToken = account?.sToken
            ?: return callback.onFailure(AccountSystemException(InternalErrorCode.ERROR_USER_NOT_SIGNED_IN, "user is not signed in when getting cross token url"))
        // The lambda passes any failure that the service factory reports to callback.onFailure.
        // When no service comes back, the method returns without calling the callback again.
        val service = getPassportTokenApiService { callback.onFailure(it) } ?: return
        // The same map feeds the DS sign and the request body, so the signature is computed over
        // exactly the fields sent: token, mid and dst_url.
        val body = hashMapOf("token" to sToken.asTokenEntity(), "mid" to account.mid, "dst_url" to destUrl)
        // The headers come from RequestUtils.createHeaders, not from the interface's default
        // common header.
        service.getCrossTokenUrlBySToken(RequestUtils.createHeaders(), RequestUtils.createSign(body), RequestUtils.createBody(body))
            .dispatchDefault().handleResponse { action ->
                val url = (action as? ResponseAction.GetEntitySuccess)?.entity?.url
                // The branches are checked in order. A success with a non-empty url calls
                // onSuccess. A Failure forwards its own exception. Anything else, including a
                // GetEntitySuccess whose url is null or "", becomes an
                // AccountNetUnExpectedException that carries the action's text.
                when {
                    !url.isNullOrEmpty() -> callback.onSuccess(url)
                    action is ResponseAction.Failure -> callback.onFailure(action.exception)
                    else -> callback.onFailure(AccountNetUnExpectedException(debugMsg = "getCrossTokenUrlBySToken failed: $action"))
                }
            }
    }
}
