/*
 * Adapts the platform account, pay, info and config modules to the game-facing account and channel
 * interfaces, using the instances from MDKModuleProvider. Initialization must come first: realInit
 * (or safeInit) runs config init, registers the game notify callback and sets isInited once
 * notifications are checked. Login passes the platform result through combo verification before
 * the game callback receives a ComboLoginResponseEntity. A cloud-game login instead reuses the
 * stored verify result and may show a UA prompt. Pay stores the game callback in CallbackManager
 * and hands a ProxyPayCallback to the pay module, which reads that callback back when the result
 * arrives.
 */
package com.landaren.combo.account.os

import android.text.TextUtils

import com.torvinor.forMDKOS.data.PayData
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.IAlertAction
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.view.MovableImageViewUtils

import java.util.Observer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MDKOSModule : BaseOSAccountModule(), IGameLifecycle {
    /**
     * All six references are fetched once, when the object is first initialized. A redirect
     * installed in MDKModuleProvider after that point does not change the objects held here.
     */
    private val accountModule = MDKModuleProvider.getAccountModule()
    private val payModule = MDKModuleProvider.getPayModule()
    private val infoModule = MDKModuleProvider.getInfoModule()
    private val configModule = MDKModuleProvider.getConfigModule()
    private val activityLifecycle = MDKModuleProvider.getActivityLifecycle()
    private val appLifecycle = MDKModuleProvider.getAppLifecycle()

    /**
     * This is set true only inside the checkNotification block after a successful config init, and
     * it is reset on init failure. safeInit reads it to skip a repeat init.
     */
    private var isInited = false

    init {
        // The observer is registered once, during object initialization. Statuses other than
        // ON_START and ON_DESTROY fall through the when without any effect.
        LifecycleManager.registerActivityObserver(Observer { _, arg ->
            when (arg) {
                ActivityStatus.ON_START -> {
                    appLifecycle.onAppForward()
                }
                ActivityStatus.ON_DESTROY -> {
                    activityLifecycle.onDestroy()
                }
            }
        })
    }

    override fun needRealName() {
        accountModule.doRealName()
    }

    override fun needGuardian() {
        accountModule.doGuardian()
    }

    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        ComboLoginManager.gameInitStart()
        // gameNotifyCallback is declared further down but is already set here, because all of the
        // object's initializers run before any method can be called on it.
        registerNotifyCallback(gameNotifyCallback)
        configModule.init(object : InitCallback {
            override fun onSuccess() {
                ComboLoginManager.gameInitSuccess()
                ComboLoginManager.checkNotification {
                    // isInited is set before the game callback fires, so a safeInit issued from
                    // inside that callback takes the fast path.
                    isInited = true
                    callback.onSuccess("init success")
                }
                // The logo runs right after checkNotification is started, without waiting for its
                // block to complete. It appears only when both the init config and the runtime
                // config enable it.
                if (SdkConfig.getInstance().getInitConfig().enableLogo18
                    && ConfigCenter.runtimeConfig().vietnamRunTimeConfig().enableLogo18
                ) {
                    MovableImageViewUtils.show(SDKConfig.getInstance().getActivity())
                }


            }

            override fun onFailed(desc: String?) {
                isInited = false
                // The error code is always 0, and a null description becomes an empty exception
                // message.
                callback.onFailed(0, RuntimeException(desc ?: ""))
            }

        })
    }

    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        // While a first realInit is still pending, isInited is still false, so a second safeInit
        // call starts another realInit of its own.
        if (isInited) {
            ComboLog.i("safeInit callback onSuccess")
            callback.onSuccess("init success")
        } else {
            ComboLog.i("safeInit call realInit")
            realInit(callback)
        }
    }

    override fun setEnvironment(env: Int) {
        // The integer is passed to the config module as its decimal string, for example 2 becomes
        // "2".
        configModule.setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        configModule.setLanguage(lang)
    }

    override fun onGameEnter(userId: String, region: String) {
        // userId and region are not used here; the game data is read from SDKData instead.
        infoModule.enterGame(SDKData.getInstance().getGameData())
    }

    override fun cloudGameLogin(callback: IAccountModule.ILoginCallback) {
        // The login lifecycle id is set up before the platform login starts, so it already exists
        // by the time that login reports back.
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.OS, SDKInfo.deviceId())
        accountModule.login(object : LoginCallback {
            override fun onSuccess(params: LoginCallbackParams) {
                LoginManager.getInstance()
                    .loginWithCloudGame() // 和云游戏登录标志
                onLoginSuccess(callback, params)
            }

            override fun onFailed(msg: String?) {
                callback.onFailed(
                    0,
                    RuntimeException(msg ?: "miHoYo sdk cloudGameLogin failed")
                )
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }

    override fun login(callback: IAccountModule.ILoginCallback) {
        accountModule.login(object : LoginCallback {
            override fun onSuccess(params: LoginCallbackParams) {

                // Once a cloud-game login has been recorded, this path reuses the stored combo
                // verify result and does not verify again.
                if (LoginManager.getInstance().isCloudGameLogin()) {
                    onCloudGameAlreadyLogin(callback, params)
                } else {
                    onLoginSuccess(callback, params)
                }
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onFailed(msg: String?) {
                callback.onFailed(0, RuntimeException(msg ?: ""))
            }

        })
    }

    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        accountModule.switchRole(object : LogoutCallback {
            override fun onSuccess() {
                ComboLoginManager.switchRoleSuccess()
                callback.onSuccess("")
            }

            override fun onFailed(desc: String?) {
                // If desc is null, the exception is created with a null message.
                callback.onFailed(0, RuntimeException(desc))
            }
        })
    }

    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        accountModule.logout(object : LogoutCallback {
            override fun onSuccess() {
                // This runs only when the logout succeeds. callback may be null, as it is when
                // onCloudGameAlreadyLogin logs out after a refusal.
                LoginManager.getInstance().logoutWithCloudGame()
                callback?.onSuccess("")
            }

            override fun onFailed(desc: String?) {
                callback?.onFailed(0, RuntimeException(desc))
            }
        })
    }

    override fun hasUserCenter(): Boolean {
        return accountModule.hasUserCenter()
    }

    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        accountModule.openUserCenter(object : UserCenterCallback {
            override fun onSuccess(msg: String) {
                callback.onSuccess(msg)
            }

            override fun onFailed(code: Int, desc: String) {
                callback.onFailed(code, desc)
            }
        })
    }

    override fun closeUserCenter() {
    }

    override fun isAccountBindMobile(): Boolean {
        // This always reports false, whatever the account's actual state.
        return false
    }

    override fun isAccountRealName(): Boolean {
        return false
    }

    override fun getBindState(): String {
        return infoModule.getBindState()
    }

    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        // os not support
    }

    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        // os not support
    }

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
        // os not support
    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        // os not support
    }

    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        accountModule.bindGuest(object : BindCallback {
            override fun onSuccess(guest: String, uid: String, token: String) {
                // guest is always put as false, so the verification below treats the bound account
                // as a non-guest.
                val verifyData = JSONObject()
                try {
                    verifyData.put("uid", uid)
                    verifyData.put("token", token)
                    verifyData.put("guest", false)
                } catch (e: JSONException) {
                    // A failed put is only logged, and verification still goes ahead with
                    // whichever fields were already set.
                    ComboLog.d("bind", e)
                }
                // A successful verification only reports success to the game. A failure reports
                // the error and then asks the user to log in again.
                comboLoginVerify(verifyData, object : ComboLoginManager.IComboLoginVerifyCallback {
                    override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                        callback.onSuccess("miHoYo sdk guest bind phone success.")
                    }

                    override fun onFailed(code: Int, message: String) {
                        // The game callback is failed first and the alert is shown afterwards.
                        // Only the confirm button sends the logout notice; closing the alert or
                        // pressing back just dismisses it.
                        callback.onFailed(code, RuntimeException(message))
                        // 弹框，提示重新登录
                        AlertComboUIEvent.showAlertUI(
                            OSTools.getString("combo_re_login"),
                            OSTools.getString("combo_platform_ensure"),
                            true,
                            object : IAlertAction {
                                override fun onCloseButtonClick(
                                    jsonObject: JSONObject?,
                                    normalCallback: INormalCallback?
                                ) {
                                    ReplaceableUIManager.getInterfaceEvent("Common.Alert")
                                        .closeUI()
                                }

                                override fun onConfirmButtonClick(
                                    jsonObject: JSONObject?,
                                    normalCallback: INormalCallback?
                                ) { // 登出
                                    InvokeNotify.notify(
                                        "logout",
                                        "Token invalid"
                                    )
                                    ReplaceableUIManager.getInterfaceEvent("Common.Alert")
                                        .closeUI()
                                }

                                override fun onBackPressed() {
                                    ReplaceableUIManager.getInterfaceEvent("Common.Alert")
                                        .closeUI()
                                }

                            })
                    }

                })
            }

            override fun onFailed(desc: String) {
                // Bind failures use the fixed code -999, while verify failures above pass on the
                // server's code.
                callback.onFailed(-999, RuntimeException(desc))
            }

        })
    }

    override fun levelUp() {
        // os not support
    }

    override fun pay(
        amount: Int?,
        gameProductId: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        currency: String?,
        foreignSerial: String?,
        encodeOrder: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IAccountModule.IPayCallback
    ) {
        // A null amount becomes 0. All the other values are passed into PayData unchanged, nulls
        // included.
        val payData = PayData(
            amount ?: 0, gameProductId, productName, productDesc, expend,
            orderId, currency, foreignSerial, encodeOrder, goodsPlat, bizMeta
        )
        // ProxyPayCallback reads the game callback back from CallbackManager, so it must be stored
        // before pay starts. A new pay call replaces the stored callback, and only the most recent
        // one receives results.
        CallbackManager.setPayCallback(callback)
        payModule.pay(payData, ProxyPayCallback())
    }

    override fun extensionCreateOrderParams(): Map<String, Any>? {
        return null
    }

    override fun getAccountId(): String {
        // The value falls through a chain. For example, a null accountId with a current entity
        // whose uid is "u1" gives "u1", and with no current entity either it gives "".
        return SdkConfig.getInstance().accountId
            ?: SdkConfig.getInstance().getCurrentAccountEntity()?.uid ?: ""
    }

    override fun getAccountType(): String {
        // The same fallback chain applies here, with the entity's type converted to a string
        // before it is returned.
        return SdkConfig.getInstance().accountType
            ?: SdkConfig.getInstance().getCurrentAccountEntity()?.type?.toString() ?: ""
    }

    override fun getPassportAppId(): String {
        return PassportOSHelper.getPassportAppId() ?: ""
    }

    override fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener) {
    }

    override fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener) {
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        accountModule.registerNotifyCallbacks(callback)
    }

    override fun gameReconnection() {
        ComboLoginManager.gameReconnection()
    }

    override fun getProductList(
        currency: String,
        data: String,
        callback: IOSChannelModule.IProductListCallback
    ) {
        payModule.getProductList(currency, data, object : ProductPriceCallback {
            // cacheHit is ignored; cached and fresh results are handled the same way.
            override fun onSuccess(entities: MutableList<ProductPriceEntity>, cacheHit: Boolean) {
                onGetProductListSuccess(data, entities, callback)
            }

            override fun onFailed(desc: String) {
                callback.onFailure(desc)
            }
        })
    }

    override fun getProductListFromGoodsPlat(
        data: String,
        callback: IOSChannelModule.IGoodsListCallback
    ) {
        payModule.getProductListFromGoodsPlat(data, object : GetGoodsListCallback {
            override fun onSuccess(successType: Int, goodsList: List<GoodsPlatProductEntity>) {
                callback.onSuccess(successType, goodsList)
            }

            override fun onFailed(code: Int, message: String) {
                ComboLog.d("getListgoods failed. $message")
                callback.onFailure(code, message)
            }
        })
    }

    /**
     * Merges the price entities with the query list and keeps the query order. Each query whose
     * product_id is not empty is matched to the first entity with the same productId. Queries
     * without a match are dropped. For example,
     * [{"product_id":"a","price_tier":"t1"},{"product_id":""}] with one entity "a" yields a single
     * map that carries priceTier "t1".
     */
    private fun onGetProductListSuccess(
        data: String,
        entities: List<ProductPriceEntity>,
        callback: IOSChannelModule.IProductListCallback
    ) {
        // data must be the text of a JSON array. Otherwise the JSONArray constructor throws here,
        // and the callback is never reached.
        val queryArray = JSONArray(data)
        val result = mutableListOf<Map<String, Any?>>()

        for (i in 0 until queryArray.length()) {
            val jsonObj = queryArray.optJSONObject(i) ?: continue
            val productId = jsonObj.optString("product_id")
            // optString returns "" when the key is missing, so priceTier can be an empty string.
            val priceTier = jsonObj.optString("price_tier")
            if (TextUtils.isEmpty(productId)) {
                continue
            }
            entities.find { it.productId == productId }?.let {
                // Map plus a pair creates a new map in which the added key wins. priceTier from
                // the query therefore replaces any priceTier key that toMap produced.
                var entityMap = it.toMap() + ("priceTier" to priceTier)
                // currencySymbol is added only when it is non-empty, so maps for entities without
                // a symbol keep whatever toMap put there.
                if (!TextUtils.isEmpty(it.currencySymbol)) {
                    entityMap = entityMap + ("currencySymbol" to it.currencySymbol)
                }
                result.add(entityMap)
            }
        }
        callback.onSuccess(result)
    }

    override fun setProducts(
        data: String,
        callback: IOSChannelModule.IProductListCallback
    ) {
        payModule.setProducts(data, object : GetProductInfosCallback {
            override fun onSuccess(entities: List<ProductInfoEntity>) {
                // The entities are turned into maps one by one, in the order the pay module
                // returned them.
                val queryArray = mutableListOf<Map<String, Any?>>()
                entities.forEach {
                    queryArray.add(it.toMap())
                }
                callback.onSuccess(queryArray)
            }

            override fun onFailed(desc: String) {
                callback.onFailure(desc)
            }
        })
    }

    override fun showPromotionalMessage(callback: IOSChannelModule.IPromotionalMessageCallback) {
        payModule.showPromotionalMessage(object : PromotionalMessageCallback {
            override fun navigateToStore() {
                // The game tells the two outcomes apart by code: 0 means it needs to open the
                // store, and 1 means nothing has to be done.
                callback.onSuccess(0, "Need navigate to store")
            }

            override fun noActionNeeded() {
                callback.onSuccess(1, "No action needed")
            }

            override fun onError(message: String?) {
                callback.onFailure(message)
            }

        })
    }

    override fun logoutType(): IChannelModule.LogoutType {
        // Values outside the listed ones fall back to LOGOUT_NOT_LOGIN, which is the same result
        // as 100. For example, 105 maps to LOGOUT_NOT_LOGIN.
        return when (accountModule.logoutType) {
            100 -> {
                IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
            }
            101 -> {
                IChannelModule.LogoutType.LOGOUT_OPEN_LOGIN
            }
            102 -> {
                IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
            }
            103 -> {
                IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
            }
            104 -> {
                IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            }
            else -> {
                IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
            }
        }
    }

    override fun exitType(): IChannelModule.ExitType {
        // Any value that is not listed maps to EXIT_TYPE_NO_IMPLEMENT, the same result as 200.
        return when (accountModule.exitType) {
            200 -> {
                IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
            }
            201 -> {
                IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
            }
            202 -> {
                IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            }
            else -> {
                IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
            }
        }
    }

    override fun getAsteriskAccountName(): String {
        return accountModule.asteriskName ?: ""
    }

    override fun invalidLoginState() {
        // The current account is cleared before the callbacks run, so any callback that reads the
        // account already sees it gone. Every registered notify callback then gets
        // onAccountSwitch, including gameNotifyCallback, which tells the game to log out.
        SdkConfig.getInstance().clearCurrentAccountEntity()

        val notifyCallbacks = LoginManager.getInstance().notifyCallbacks
        for (notifyCallback in notifyCallbacks) {
            notifyCallback.onAccountSwitch()
        }
    }

    /**
     * Sends the platform login result to combo verification. On success it builds the game
     * response by combining the channel fields with the verify entity and the SDK device, channel
     * and app ids. Failure and cancel are passed straight through.
     */
    private fun onLoginSuccess(
        callback: IAccountModule.ILoginCallback,
        params: LoginCallbackParams
    ) {
        val verifyData = JSONObject()
        try {
            verifyData.put("uid", params.uid)
            verifyData.put("token", params.token)
            verifyData.put("guest", params.isGuest)
            // country_code is sent only on this login path; the guest-bind verification does not
            // include it.
            verifyData.put("country_code", params.country)
        } catch (e: JSONException) {
            LogUtils.d("login result is not type of json", e)
        }
        startComboLogin(verifyData, object : ComboLoginManager.IComboLoginCallback {

            override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                MiHoYoSDKProxy.getInstance().showLoginSuccessTips()
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
                val loginResponse = IAccountModule.ComboLoginResponseEntity(
                    IAccountModule.ChannelLoginResponseEntity(
                        params.token,
                        params.uid ?: "",
                        params.isGuest,
                        params.isNewRegister,
                        params.loginMethod
                    ),
                    verifyEntity.openId,
                    verifyEntity.comboToken,
                    SDKInfo.deviceId(),
                    SDKInfo.getChannelId(),
                    SDKInfo.getEnvInfo().getAppId(),
                    verifyEntity.accountType,
                    JSONObject(verifyEntity.data)
                )
                callback.onSuccess("", loginResponse)
            }

            override fun onFailed(code: Int, message: String) {
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED)
                callback.onFailed(code, RuntimeException(message))
            }

            override fun onCanceled() {
                callback.onCancel()
            }
        })
    }

    /**
     * Finishes a login that follows a cloud-game login by reusing the stored combo verify entity.
     * If no such entity exists, it falls back to the full onLoginSuccess verification. Without a
     * UA module it reports success at once; with one, the result depends on the user's answer to
     * the UA prompt.
     */
    private fun onCloudGameAlreadyLogin(
        callback: IAccountModule.ILoginCallback,
        params: LoginCallbackParams
    ) {
        // 云游戏已登录，复用已有的登录校验结果
        val loginResponse = IAccountModule.ChannelLoginResponseEntity(
            params.token,
            params.uid ?: "",
            params.isGuest,
            params.isNewRegister,
            params.loginMethod
        )
        // The elvis return hands the whole flow to onLoginSuccess and skips everything below.
        val comboLoginVerify = ComboLoginManager.getLoginVerifyEntity()
            ?: return onLoginSuccess(callback, params)
        val comboLoginResponse = IAccountModule.ComboLoginResponseEntity(
            loginResponse,
            comboLoginVerify.openId,
            comboLoginVerify.comboToken,
            SDKInfo.deviceId(),
            SDKInfo.getChannelId(),
            SDKInfo.getEnvInfo().getAppId(),
            comboLoginVerify.accountType,
            JSONObject(comboLoginVerify.data)
        )

        if (ComboInternal.uaInternal() == null) {
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
            callback.onSuccess("login success after cloud game login", comboLoginResponse)
            ProgressViewUtils.hide(SDKConfig.getInstance().getActivity())
            return
        }

        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
        // The UA module receives the channel token, uid and guest flag as one JSON string built by
        // GsonUtils.
        val token = GsonUtils.toString(
            mutableMapOf(
                "token" to params.token,
                "uid" to params.uid,
                "guest" to params.isGuest
            )
        )
        ComboInternal.uaInternal()?.showWithToken(token, object : IUAModule.IUACallback {
            // Showing the prompt only hides the progress view. The game is told the result later,
            // through skip, accept or refuse.
            override fun onShown() {
                ProgressViewUtils.hide(SDKConfig.getInstance().getActivity())
            }

            override fun onSkip(reason: String) {
                callback.onSuccess("login success after cloud game login", comboLoginResponse)
                ProgressViewUtils.hide(SDKConfig.getInstance().getActivity())
            }

            override fun onAccept() {
                callback.onSuccess("login success after cloud game login", comboLoginResponse)
                ProgressViewUtils.hide(SDKConfig.getInstance().getActivity())
            }

            override fun onRefuse() {
                callback.onCancel()
                ProgressViewUtils.hide(SDKConfig.getInstance().getActivity())
                // The logout after a refusal passes no callback, so the game hears only the
                // onCancel above.
                logout(null) // 用户拒绝后登出
            }
        })
    }


    /**
     * Forwards platform notifications to the game. An account switch marks a combo logout and then
     * notifies "logout", and an open-bind request notifies "guest_bind_uid". The remaining
     * notifications are ignored.
     */
    private val gameNotifyCallback = object : IAccountModule.IMiHoYoSDKNotifyCallback {
        override fun onAccountSwitch() {
            // 账号切换时，通知游戏登出
            ComboLoginManager.logoutSuccess()
            InvokeNotify.notify("logout")

        }

        override fun onOpenBind() {
            // CP 跳转绑定页
            InvokeNotify.notify("guest_bind_uid")
        }

        override fun onBindPhoneNotify(uid: String) {
        }

        override fun onRealNameNotify(uid: String) {
        }

        override fun onBindUserCenterNotify(guestID: String, aid: String, token: String) {
        }

    }

}
