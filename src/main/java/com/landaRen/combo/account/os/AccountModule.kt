/*
 * Turns each game-side invoke request into account work on the channel and reports the outcome
 * through an IInvokeCallback. The object implements IChannelModule, IOSChannelModule and
 * IGameLifecycle by delegating to channelModule, and overrides only the members that need shared
 * logic, such as confirm dialogs, tracking or reading SDKData. Most ...ForInvoke methods start a
 * performance action, log tracker events, then hand a wrapping callback object to channelModule or
 * ComboLoginManager, which answers the caller later. Its init block registers channelModule with
 * ComboLoginManager and ties the anti-indulgence timer to app foreground and background.
 */
package com.landaren.combo.account.os

import android.app.Application
import android.text.TextUtils
import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaRen.support.utils.LogUtils

/**
 * OS版账号模块
 * 本类可以统一处理一些公共逻辑, 不在各OS渠道差异处理
 */
object AccountModule : IChannelModule by channelModule, IOSChannelModule by channelModule,
    IGameLifecycle by channelModule {

    /**
     * Initialises the channel and answers through RealInitForInvokeCallback; a failed
     * abnormal-environment check returns code -115 with the check's message, and the channel is
     * not initialised in that case.
     */
    fun realInitForInvoke(callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("COMBO_INIT", "NET")
        val checkResult = AbnormalCheck.getCheckResult()
        if (checkResult.code != AbnormalCheck.AbnormalCode.NORMAL) {
            callback.callback(-115, checkResult.msg)
            return
        }
        val result = RealInitForInvokeCallback(callback)
        // The channel gets the environment of the config (its web page addresses) before its init.
        setEnvironment(com.landaren.combo.config.ConfigCenter.currentConfig().env)
        channelModule.realInit(object : IAccountModule.IAccountModuleInitCallback {
            override fun onSuccess(message: String) {
                FrameworkTracker.log(FrameworkTracker.COMBO_INIT_CALLBACK)
                ComboInternal.statisticsModule()?.onEvent("event_init_success")
                // Uploads are scheduled only on a successful init; the failure path does not
                // schedule them.
                PerformanceTraceService.scheduleUpload()
                // The caller hears success before ad data starts loading.
                result.onSuccess(message)
                // 渠道初始化成功之后才能加载原生插件广告
                ComboInternal.adModule()?.initAdData()
            }

            override fun onFailed(code: Int, e: Exception) {
                // A null exception message is logged as an empty string.
                FrameworkTracker.log(FrameworkTracker.COMBO_INIT_CALLBACK, code, (e.message ?: ""))
                ComboInternal.statisticsModule()?.onEvent(TRACK_EVENT_CALL_INIT_FAIL)
                result.onFailed(code, e)
            }
        })
        // COMBO_INIT is ended as soon as realInit returns, not when its callback fires.
        ComboInternal.performanceModule()?.onActionEnd("COMBO_INIT")
    }

    /**
     * The login lifecycle id is built from the OS area and the device id before the login tracker
     * events are logged.
     */
    fun loginForInvoke(callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("LOGIN", "UI")
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.OS, SDKInfo.deviceId())
        FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN)
        val result = LoginForInvokeCallback(callback)
        // The object forwards every ILoginCallback member to result by delegation and overrides
        // only onSuccess and onFailed so the channel-level outcome is logged first.
        channelModule.login(object : IAccountModule.ILoginCallback by result {
            override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
                result.onSuccess(message, entity)
            }

            override fun onFailed(code: Int, e: Exception) {
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED, code, (e.message ?: ""))
                result.onFailed(code, e)
            }
        })
    }

    /**
     * Goes through the confirm dialog in logout(), whereas logoutWithoutConfirmForInvoke calls the
     * channel directly.
     */
    fun logoutForInvoke(callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("LOGOUT", "UI")
        MDKOSTracker.trackLogout(1)
        logout(LogoutForInvokeCallback(callback))
    }

    fun logoutWithoutConfirmForInvoke(callback: IInvokeCallback) {
        logoutWithoutConfirm(LogoutWithoutConfirmForInvokeCallback(callback))
    }

    /**
     * The caller is told success before enterGameSuccess processes the role data, so nothing from
     * that step reaches callback.
     */
    fun enterGameForInvoke(params: String?, callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("ENTER_GAME", "LOCAL")
        callback.callbackSuccess("enter_game success")
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        enterGameSuccess(params)
        ComboInternal.performanceModule()?.onActionEnd("ENTER_GAME")
    }

    fun willEnterGameForInvoke(params: String?, callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("WILL_ENTER_GAME", "NET")
        ComboLoginManager.resolveUserData(params)
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        // now is taken before the request and cts when it succeeds, so the two stored times
        // bracket the round trip, e.g. now 1000 and cts 1350 give a 350 ms span.
        val now = System.currentTimeMillis()
        ComboLoginManager.startWillEnterGame(object : ComboLoginManager.IWillEnterGameCallback {
            override fun onSuccess(message: String) {
                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_SUCCESS)
                val cts = System.currentTimeMillis()
                TrackExtra.put(TrackExtra.GAME_CREATE_ORDER_START_TIME, now)
                TrackExtra.put(TrackExtra.GAME_CREATE_ORDER_FINISH_TIME, cts)
                SDKInternalTracer.trackStatisticsEvent(
                    TRACK_EVENT_CALL_BEFORE_CREATE_ORDER,
                    SDKInternalTracer.ACTION_SDK_API
                )
                // WILL_ENTER_GAME is ended here only; the failure and cancel paths answer callback
                // without ending it.
                ComboInternal.performanceModule()?.onActionEnd("WILL_ENTER_GAME")
                callback.callbackSuccess("will_enter_game success")
            }

            override fun onFailed(code: Int, e: Exception) {
                val msg = e.message
                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_FAILED, code, (msg ?: ""))
                // result is "code:msg", e.g. 500 and "timeout" give "500:timeout"; a null message
                // shows as "500:null" through the string template.
                ComboInternal.statisticsModule()?.onEvent(
                    TRACK_EVENT_CALL_BEFORE_CREATE_ORDER_FAIL,
                    actionType = SDKInternalTracer.ACTION_SDK_API,
                    result = "$code:$msg"
                )
                // Falls back to a fixed text when the exception carries no message.
                callback.callback(code, msg ?: "willEnterGame onFailed")
            }

            override fun onCancel() {
                // Cancellation is reported as code -1.
                callback.callback(-1, "will_enter_game cancel")
            }
        })
    }

    /**
     * Only onSuccess is implemented here; callback gets COMBO_SUCCESS whatever message the channel
     * passes.
     */
    fun switchRoleForInvoke(callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("SWITCH_ROLE", "LOCAL")
        switchRole(object : IAccountModule.ISwitchRoleCallback {
            override fun onSuccess(message: String) {
                callback.callbackSuccess(COMBO_SUCCESS)
            }
        })
    }

    fun guestBindPhoneForInvoke(callback: IInvokeCallback) {
        guestBindPhone(GuestBindPhoneCallback(callback))
    }

    /**
     * Role data in params is parsed into ComboLoginManager before the channel's createRole hook
     * runs.
     */
    fun createRoleForInvoke(params: String?) {
        ComboLoginManager.resolveUserData(params)
        channelModule.createRole()
    }

    /**
     * The notice module gets the raw params string, while the channel is called with no arguments
     * after the parse.
     */
    fun levelUpForInvoke(params: String?) {
        ComboLoginManager.resolveUserData(params)
        ComboInternal.noticeInternal()?.levelUp(params)
        channelModule.levelUp()
    }

    /**
     * Null or empty params are ignored and the stored server id stays as it was; the !! is reached
     * only after the emptiness check.
     */
    fun setServerIdForInvoke(params: String?) {
        if (!TextUtils.isEmpty(params)) {
            SDKData.instance.gameData.serverId = params!!
            ComboInternal.noticeInternal()?.setServerID(params)
        }
    }

    /**
     * Nullable fields go to createOrderId unchanged, while PayForInvokeCallback gets orEmpty()
     * copies, so a null currency becomes an empty string only in the callback; note expend is
     * passed after priceTier, not in declaration order.
     */
    fun payForInvoke(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IInvokeCallback
    ) {
        ComboLoginManager.createOrderId(
            amount,
            gameProductId,
            currency,
            productName,
            productDesc,
            orderId,
            notifyUrl,
            priceTier,
            expend,
            extensionCreateOrderParams(),
            goodsPlat,
            bizMeta,
            PayForInvokeCallback(
                gameProductId.orEmpty(), productName.orEmpty(), productDesc.orEmpty(), expend.orEmpty(),
                currency.orEmpty(), goodsPlat.orEmpty(), bizMeta.orEmpty(), callback
            )
        )
    }

    /**
     * Only shows the localised confirm dialog; ExitConfirmAction decides what happens and when
     * callback is answered.
     */
    fun exitForInvoke(callback: IInvokeCallback) {
        val content = PlatformTools.getString("combo_platform_ensure_exit")
        val negativeText = PlatformTools.getString("combo_platform_cancel")
        val positiveText = PlatformTools.getString("combo_platform_ensure")
        CommonUIManager.showDefaultConfirm(content, negativeText, positiveText, ExitConfirmAction(callback))
    }

    @Deprecated("use GET_PRODUCT_LIST")
    fun getPriceTierForInvoke(params: String?, callback: IInvokeCallback) {
        // The price tier request goes through ComboLoginManager rather than the channel.
        ComboLoginManager.fetchPriceTier(params, PriceTierCallback(callback))
    }

    fun getProductListForInvoke(currency: String?, data: String?, callback: IInvokeCallback) {
        // Null currency or data reach the channel as empty strings.
        getProductList(currency.orEmpty(), data.orEmpty(), ProductListCallback(callback))
    }

    fun getGoodsListForInvoke(params: String?, callback: IInvokeCallback) {
        getProductListFromGoodsPlat(params.orEmpty(), GoodsListCallback(callback))
    }

    fun setProductsForInvoke(data: String?, callback: IInvokeCallback) {
        setProducts(data.orEmpty(), SetProductsForInvokeCallback(callback))
    }

    fun showPromotionalMessageForInvoke(callback: IInvokeCallback) {
        showPromotionalMessage(ShowPromotionalMessageForInvokeCallback(callback))
    }

    override fun hasForum(): Boolean = channelModule.hasForum()
    override fun openForum() = channelModule.openForum()
    /**
     * Availability comes from the init data in SDKData, not from the channel as the other has...
     * checks do.
     */
    override fun hasUserCenter(): Boolean = SDKData.instance.initData.enableUserCenter
    override fun getAccountName(): String? = channelModule.getAccountName()
    override fun getAsteriskAccountName(): String? = channelModule.getAsteriskAccountName()
    fun openUserCenterForInvoke(callback: IInvokeCallback) {
        openUserCenter(OpenUserCenterForInvokeCallback(callback))
    }

    fun openUrlWithLoginStatus(url: String, actionType: String) {
        // The login-status handling of the URL is left entirely to CrossTokenLoginHandler.
        CrossTokenLoginHandler.openUrlWithLoginStatus(url, actionType)
    }

    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) =
        channelModule.openUserCenter(callback)

    override fun closeUserCenter() = channelModule.closeUserCenter()
    override fun hasCustomerService(): Boolean = channelModule.hasCustomerService()
    override fun openCustomerService() = channelModule.openCustomerService()
    override fun hasScanLogin(): Boolean = channelModule.hasScanLogin()
    override fun openScanCode(params: String) = channelModule.openScanCode(params)
    override fun isAccountBindMobile(): Boolean = channelModule.isAccountBindMobile()
    override fun isAccountRealName(): Boolean = channelModule.isAccountRealName()
    override fun getBindState(): String? = channelModule.getBindState()
    fun bindMobileForInvoke(callback: IInvokeCallback) {
        bindMobile(BindMobileResultCallback(callback))
    }

    fun bindEmailForInvoke(callback: IInvokeCallback) {
        bindEmail(BindEmailResultCallback(callback))
    }

    fun bindRealNameForInvoke(callback: IInvokeCallback) {
        bindRealName(BindRealNameResultCallback(callback))
    }

    fun verifyEmailForInvoke(callback: IInvokeCallback) {
        // The result, possibly null, is passed on as plain text without any wrapping.
        verifyEmail(object : IAccountModule.IResultCallback {
            override fun onResult(result: String?) {
                callback.callbackPlainText(result)
            }
        })
    }

    override fun setAccount(uid: String?, token: String?, account: String?) =
        channelModule.setAccount(uid, token, account)

    override fun gameReconnection() = channelModule.gameReconnection()

    /**
     * Overrides the delegated logout to ask the user first; a null callback is handed to
     * LogoutConfirmAction as is.
     */
    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        val title: String = PlatformTools.getString("combo_account_ensure_logout")
        val negativeText = PlatformTools.getString("combo_platform_cancel")
        val positiveText = PlatformTools.getString("combo_platform_ensure")
        CommonUIManager.showDefaultConfirm(title, negativeText, positiveText, LogoutConfirmAction(callback))
    }

    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) = channelModule.logoutWithoutConfirm(callback)

    /**
     * The anti-indulgence manager and the shared logout callback are set up before
     * channelModule.init, so the callback is already registered while the channel initialises.
     */
    override fun init(context: Application) {
        AntiIndulgenceManagerV2.getInstance().init()
        ComboLoginManager.setComboLogoutCallback(object : ComboLoginManager.IComboLogoutCallback {
            override fun onSuccess(message: String) {
                LogUtils.w("logout success")
                ComboInternal.comboCallbackModule()?.onLogoutSuccess()
            }

            // Failure and cancel both reach onLogoutFailed; only the text differs, the exception
            // message or "cancel".
            override fun onFailed(code: Int, e: Exception) {
                ComboInternal.comboCallbackModule()?.onLogoutFailed(e.message)
                LogUtils.d("logout onFailed")
            }

            override fun onCancel() {
                LogUtils.d("logout onCancel")
                ComboInternal.comboCallbackModule()?.onLogoutFailed("cancel")
            }
        })
        channelModule.init(context)
    }
    override fun setEnvironment(env: Int) {
        // The login manager reloads its config before the channel switches environment.
        ComboLoginManager.loadConfigWhenSetEnvironment()
        channelModule.setEnvironment(env)
    }

    /**
     * Role id, server id and level are read live from SDKData on each access, so
     * setServerIdForInvoke changes what serverId returns.
     */
    override val roleId: String?
        get() = SDKData.instance.gameData.roleId
    override val serverId: String?
        get() = SDKData.instance.gameData.serverId
    override val roleLevel: String?
        get() = SDKData.instance.gameData.roleLevel

    /**
     * Game init start and success trigger nothing in this module.
     */
    override fun onGameInitSuccess() {
    }

    override fun onGameInitStart() {
    }

    internal fun enterGameSuccess(params: String?) {
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_SUCCESS)
        // 尝试解析，一旦能解析出来，就将其重新赋值，防止 RoleInfo 在游戏中发生了变化
        SDKInternalTracer.setGameRoleInfo(params)
        // The anti-indulgence timer starts only after the role info has been set from params.
        AntiIndulgenceManagerV2.getInstance().start()
        ComboLoginManager.enterGameSuccess(params)
    }

    /**
     * Runs once when the object is first accessed, so ComboLoginManager has the channel
     * implementation before any method of this object executes.
     */
    init {
        ComboLoginManager.setAccountModuleImpl(channelModule)

        // The observer stays registered for the process lifetime; foreground restarts the
        // anti-indulgence timer and background stops it.
        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback {
            override fun onForeground() {
                // 将AI的定时器启动
                AntiIndulgenceManagerV2.getInstance().restart()
            }

            override fun onBackground() {
                // 将AI的定时器关闭
                AntiIndulgenceManagerV2.getInstance().stop()
            }

        })
    }
}
