/*
 * Runs the SDK login flow and hands its result to the game through one stored LoginCallback.
 * login() picks one of several paths. In cloud-game mode it answers at once from the current
 * account. With passport enabled it passes control to PassportLoginManager. Otherwise it opens a
 * loading, account-list or login UI. Those UI flows come back through afterLogin(), which puts the
 * account in a temp slot and may send the user to reactivation, device grant or the age gate
 * before anything is saved. After saving it may still route to real name, device remind or email
 * binding, and only then calls loginResult(). All of this shares the singleton's state: mCallback,
 * the logining flag that afterLogin() requires, and flagVerifyAccount. Every method first checks
 * the static RuntimeDirector and, when it reports a redirect, hands the whole call to it.
 */
package com.dalvivex.sdk.platform.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvinor.module.platform.TokenInvalidAction;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.http.APIException;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.combo.common.ComboNetClient;
import com.landaren.combo.common.ComboResponseCallback;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.LifecycleObservable;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.IAccountModule;
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LifecycleIdHelper;
import com.landaren.platform.utilities.LogRetentionHelper;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.UIEventCoordinator;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao;
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.bind.BindManager;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.module.other.DeviceSafeManager;
import com.dalvivex.sdk.platform.module.realname.RealNameManager;
import com.dalvivex.sdk.platform.module.web.WebManager;
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent;
import com.dalvivex.sdk.platform.router.MDKOSRouter;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录管理器
 */
public class LoginManager {

    /**
     * Shared redirect hook: when it is non-null and isRedirect(n) is true for a method's index n,
     * that method forwards its arguments through invocationDispatch and skips its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * Set to true only on the non-passport path of login() and cleared by loginResult();
     * afterLogin() does nothing unless it is true.
     */
    public boolean logining;                               // 是否处于登录中
    public LoginCallback mCallback;                        // 登录结果回调
    /**
     * Reset to false at the start of every login() call.
     */
    public boolean isActivityRebuilding = false;
    public boolean isShowAgeGateDialog = false;
    /**
     * When true, login() shows no UI and reports the current account straight away;
     * loginWithCloudGame() and logoutWithCloudGame() toggle it.
     */
    public boolean flagVerifyAccount = false;
    /**
     * Static, so it records that login() was entered at least once, even if that call then failed
     * the null-callback or init checks.
     */
    public static boolean loginCalled;

    /**
     * Created in the constructor; afterLogin() and the token check in checkUserState() use this
     * instance, while login() builds its own local one.
     */
    public AccountEntityDao accountEntityDao;              // 账号DB

    // region 回调

    // 回调列表
    public final List<IAccountModule.IMiHoYoSDKNotifyCallback> notifyCallbacks = new ArrayList<>();

    /**
     * 注册一个 MiHoYoSDKNotifyCallback 回调监听
     */
    public void registerMiHoYoSDKNotifyCallback(IAccountModule.IMiHoYoSDKNotifyCallback callback) {
        // Every method in this class starts with this guard, each with its own index; the index
        // here is 0.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, callback);
            return;
        }
        // The contains check keeps each callback in the list at most once, so registering the same
        // instance twice has no extra effect.
        if (!notifyCallbacks.contains(callback)) {
            notifyCallbacks.add(callback);
        }
    }


    /**
     * 取消注册一个 MiHoYoSDKNotifyCallback 回调监听
     */
    public void unregisterMiHoYoSDKNotifyCallback(
            IAccountModule.IMiHoYoSDKNotifyCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, callback);
            return;
        }
        // Removes by equality; removing a callback that was never registered changes nothing.
        notifyCallbacks.remove(callback);
    }


    /**
     * 标记为云游戏登录
     */
    public void loginWithCloudGame() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[0]);
            return;
        }
        // The next login() will use SdkConfig's current account instead of opening any login UI.
        flagVerifyAccount = true;
    }

    /**
     * 云游戏登出
     */
    public void logoutWithCloudGame() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[0]);
            return;
        }
        // Puts login() back on its passport or UI paths.
        flagVerifyAccount = false;
    }


    public List<IAccountModule.IMiHoYoSDKNotifyCallback> getNotifyCallbacks() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (List<IAccountModule.IMiHoYoSDKNotifyCallback>) runtimeDirector.invocationDispatch(4, this, new Object[0]);
        }
        // Returns the live list field itself, so any change the caller makes alters the real
        // registrations.
        return notifyCallbacks;
    }

    // endregion

    public static LoginManager getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (LoginManager) runtimeDirector.invocationDispatch(5, null, new Object[0]);
        }
        // Holder idiom: the JVM creates INSTANCE only when Inner is first loaded, and class
        // loading guarantees there is a single instance.
        return Inner.INSTANCE;
    }

    private static class Inner {
        public static final LoginManager INSTANCE = new LoginManager();
    }


    /**
     * 在登录流程前置注册相关的 event
     */
    private void configEvents() {
        // Called on every login() before the null-callback and init checks, so the general, bind,
        // login and select flows are registered even when the call fails.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[0]);
            return;
        }
        UIEventCoordinator.Companion.getInstance().registerGeneralUIFlow();
        UIEventCoordinator.Companion.getInstance().registerBindUIFlow();
        UIEventCoordinator.Companion.getInstance().registerLoginUIFlow();
        UIEventCoordinator.Companion.getInstance().registerSelectUIFlow();
    }

    /**
     * Called from afterLogin() step 2, before the reactivation, device-grant and age-gate branches
     * can return, so those flows are in place before the account reaches the database.
     */
    private void configEventsBeforeSave() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, new Object[0]);
            return;
        }
        UIEventCoordinator.Companion.getInstance().registerBindAccountUIFlow();
        UIEventCoordinator.Companion.getInstance().registerDeviceGrantUIFlow();
        UIEventCoordinator.Companion.getInstance().registerReactivationUIFlow();
    }

    /**
     * Called only after temp2Current() and saveOrUpdate() in afterLogin(), so email binding and
     * device remind see the saved account.
     */
    private void configEventsAfterSave() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, new Object[0]);
            return;
        }
        UIEventCoordinator.Companion.getInstance().registerBindEmailUIFlow();
        UIEventCoordinator.Companion.getInstance().registerDeviceRemindUIFlow();
    }

    /**
     * 上报APM模块登录结果
     */
    private void notifyApmLoginResult() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, new Object[0]);
            return;
        }
        try {
            // Sends "1" when LogRetentionHelper reports a minor and "0" otherwise. Any Throwable
            // is logged and swallowed, so loginResult() still goes on to call onSuccess.
            ComboInternal.INSTANCE.invoke("apm_set_lrsag",
                    LogRetentionHelper.INSTANCE.isMinor() ? "1" : "0", -1);
        } catch (Throwable t) {
            LogUtils.e("apm_set_lrsag exception", t);
        }
    }

    // region 登录

    /**
     * 登录
     */
    public void login(LoginCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, new Object[]{callback});
            return;
        }
        // Set before any check, so isLoginCalled() becomes true even if this call returns early.
        loginCalled = true;
        isActivityRebuilding = false;


        // Sets the network lifecycle id before any request in this flow is made.
        ComboNetClient.Companion.setLifecycleId(
                LifecycleIdHelper.INSTANCE.getLoginLifecycleId());
        configEvents();      // 注册登录流程事件
        // A null callback returns after the events are registered; mCallback keeps its earlier
        // value.
        if (callback == null) {
            LogUtils.w("Game calls login but the callback is null.Game should check please!");
            return;
        }

        AccountEntityDao accountEntityDao = null;
        // Before init, the callback fails with a localized message. mCallback is not replaced and
        // logining stays unchanged.
        if (!InitManager.INSTANCE.isInit()) {
            callback.onFailed(OSTools.getString("init_first"));
            return;
        }
        mCallback = callback;
        // Cloud-game path: it never sets logining and never opens any UI.
        if (flagVerifyAccount) {
            AccountEntity currentAccountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
            if (currentAccountEntity == null) {
                // Collects diagnostics for the missing current account. A failure while reading
                // the temp account is ignored, so the event is still recorded with whatever was
                // filled in.
                Map<String, String> errorInfo = new HashMap<>();
                try {
                    errorInfo.put("error_type", "current account == null");
                    AccountEntity tempAccountEntity = SdkConfig.getInstance().getTempAccountEntity();
                    errorInfo.put("temp_account", tempAccountEntity == null ? "null" : tempAccountEntity.toString());
                } catch (Exception ex) {
                    // ignore
                }
                H5LogProxy.INSTANCE.recordEvent(errorInfo);
                ToastUtils.show("登陆状态异常，请重新登录");
                // Reports failure through mCallback, which was just set, as
                // {"ret":"-100","msg":...}.
                loginFailed(-100, "云游戏非预期登陆出现");
            } else {
                // The third argument is true only when the account type is TYPE_GUEST.
                loginResult(currentAccountEntity.getUid(), currentAccountEntity.getToken(),
                        currentAccountEntity.getType() == AccountEntity.TYPE_GUEST, currentAccountEntity.getCountry());
            }
            return;
        }

        // The passport path does not set logining here.
        if (PassportOSHelper.isOpenPassport()) {
            PassportLoginManager.INSTANCE.login();
        } else {
            // From here on the native flow runs: it uses a fresh local DAO and the first stored
            // account.
            LogRetentionHelper.INSTANCE.resetLrsag();
            accountEntityDao = new AccountEntityDaoImpl();
            AccountEntity currentAccountEntity = accountEntityDao.getFirstAccountEntity();
            logining = true;
            // afterLogin() writes false to this preference once an account is saved. It decides
            // between re-verifying the stored account and showing the account list.
            boolean loginStatus = PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os");
            if (currentAccountEntity != null) {
                // A stored account with the flag false shows the loading UI and starts
                // verification. The return skips the login page.
                if (!loginStatus) {
                    // 展示加载页并开始校验本地账号
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").showUI();
                    CommonLoadingUIEvent.Companion.startVerify();
                    return;
                } else {
                    // The flag is true: if at least one account or guest row exists, the account
                    // list is shown instead of the login page.
                    long overseaAccountCount = accountEntityDao.countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST);
                    if (overseaAccountCount > 0) {
                        SelectAccountComboUIEvent.Companion.prepareUI();
                        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountListLogin").showUI();
                        return;
                    }
                }
            }

            // 展示登陆页面
            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
            // The start of login is tracked only when the registered event is a
            // BridgeProxyUIEvent.
            if (ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin")
                    instanceof BridgeProxyUIEvent) {
                // 开始登录上报
                MDKOSTracker.trackLogin(1, 1);
            }
        }
    }

    public boolean isCloudGameLogin() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return (boolean) runtimeDirector.invocationDispatch(11, this, new Object[0]);
        }
        return flagVerifyAccount;
    }


    /**
     * Needs ComboApplication to have a current activity. SdkActivity reads the "model" extra, and
     * CLEAR_TOP together with NEW_TASK lets it launch from any activity context.
     */
    public void selectUi() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, new Object[0]);
            return;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.SelectUiActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 账号登录
     */
    public void accountLogin(LoginCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, new Object[]{callback});
            return;
        }
        // A null callback keeps the earlier mCallback, so the result still goes to whoever called
        // login().
        if (callback != null) {
            mCallback = callback;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);


    }

    /**
     * Same as accountLogin(LoginCallback) but also passes the bundle to the activity under
     * "activity_bundle".
     */
    public void accountLogin(LoginCallback callback, Bundle bundle) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, new Object[]{callback, bundle});
            return;
        }
        if (callback != null) {
            mCallback = callback;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("activity_bundle", bundle);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    /**
     * 自动登录提示
     */
    public void autoLogin() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, new Object[0]);
            return;
        }
        // Opens AutoLoginNoticeActivity the same way selectUi() opens its screen.
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AutoLoginNoticeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 展示web页面
     */
    public void showWeb(String url, String data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, new Object[]{url, data});
            return;
        }
        // When the login UI event is native, the account-login activity class name goes to
        // WebManager.load; otherwise an empty string is passed in that slot.
        if (CoordinatorUtils.INSTANCE.isUIEventNative("Login.OverseaAccountLogin")) {
            WebManager.getInstance().load(url, "com.dalvivex.sdk.platform.module.login.AccountLoginActivity", null, data);
        } else {
            WebManager.getInstance().load(url, "", null, data);
        }
    }

    public LoginCallback getCallback() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return (LoginCallback) runtimeDirector.invocationDispatch(17, this, new Object[0]);
        }
        return mCallback;
    }

    /**
     * Replaces the callback with no null check, so a later loginResult() or loginFailed() will
     * skip notifying if null is set here.
     */
    public void setCallback(LoginCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, this, new Object[]{callback});
            return;
        }
        mCallback = callback;
    }

    /**
     * 登录结果
     */
    public void loginResult(String uid, String token, boolean isEmail, String country) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, new Object[]{uid, token, isEmail, country});
            return;
        }
        // Wraps the four values into the params form. The fifth argument is always false, and the
        // last one is "0" when isEmail is true and "" otherwise.
        LoginCallbackParams params = new LoginCallbackParams(uid, token, isEmail, country, false, isEmail ? "0" : "");
        loginResult(params);
    }

    public void loginResult(LoginCallbackParams params) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, new Object[]{params});
            return;
        }
        // logining is cleared even when there is no callback, so a later afterLogin() returns
        // false until login() sets it again.
        logining = false;
        if (mCallback != null) {
            // The APM report runs only when a callback is present, and always before onSuccess.
            notifyApmLoginResult();
            mCallback.onSuccess(params);
        }
        // The loading UI is closed whether or not a callback was notified; this ends the verify
        // path that login() opened.
        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").closeUI();
    }


    /**
     * Returns true only when the login is fully finished, the result is sent and the UI is closed.
     * false means it was rejected or handed to another flow that must call back later.
     */
    public boolean afterLogin(boolean reactivate, boolean grantDevice, boolean realName, boolean showDeviceRemind,
                              AccountEntity accountEntity,
                              AgeEntity ageEntity,
                              String closeUIEventName, String reactivateCallbackId) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            return (boolean) runtimeDirector.invocationDispatch(21, this, new Object[]{reactivate, grantDevice, realName, showDeviceRemind, accountEntity, ageEntity, closeUIEventName, reactivateCallbackId});
        }
        // Reads the flag through the singleton, which is the same object as this for the normal
        // instance.
        if (!LoginManager.getInstance().logining) {
            return false;
        }
        // 1. 先将新的 AccountEntity 放入 tempEntity
        if (accountEntity == null) {
            return false;
        }
        // The account is only staged at this point; it stays in the temp slot until step 5 calls
        // temp2Current().
        SdkConfig.getInstance().setTempAccountEntity(accountEntity);
        // 设置 id 和本地数据
        AccountEntity dbAccount = accountEntityDao.getFirstAccountEntityByUid(accountEntity.getUid());
        // Copies the id and local data from the stored row with the same uid, so the later save
        // writes that row's id.
        if (dbAccount != null) {
            accountEntity.setId(dbAccount.getId());
            accountEntity.setLocalData(dbAccount);
        }

        // 2. 注册 bind、device grant 和 reactivation 等在该账号保存本地完成前需要处理的相关 event
        configEventsBeforeSave();

        // 3. gotoUI，如果 reactivate 存在跳转 UIReactivate
        if (reactivate) {
            // Reactivation drops the account: the current account is cleared and its stored row
            // deleted. Tracking records the type, and the router takes the callback id.
            SdkConfig.getInstance().clearCurrentAccountEntity();
            accountEntityDao.deleteByUid(accountEntity.getUid());

            LoginTrackerHelper.INSTANCE.setReactivateLoginType(LoginTrackerHelper.INSTANCE.getTrackerType(accountEntity.getType(), false));
            MDKOSRouter.INSTANCE.gotoReactivateAccount(reactivateCallbackId);
            return false;
        }
        if (grantDevice) {
            // Choices: email set gives "Way_Email". Email empty with mobile set gives
            // "Way_BindMobile". Both empty give "".
            boolean phoneEmpty = TextUtils.isEmpty(accountEntity.getMobile());
            boolean isEmail = TextUtils.isEmpty(accountEntity.getEmail());
            String deviceGrantWayType = !isEmail ? "Way_Email" : (!phoneEmpty ? "Way_BindMobile" : "");
            // canUseEmail is true only when both email and mobile are non-empty; for example,
            // email "a@b" with mobile "" gives "Way_Email" and false.
            boolean canUseEmail = isEmail || phoneEmpty ? false : true;

            // As with reactivation, the account is removed from current and from the database
            // before routing; realName and ageEntity go on to the device-grant flow.
            SdkConfig.getInstance().clearCurrentAccountEntity();
            accountEntityDao.deleteByUid(accountEntity.getUid());

            MDKOSRouter.INSTANCE.gotoGrantDevice(deviceGrantWayType, canUseEmail, realName, ageEntity);
            return false;
        }

        // 4. 跳转年龄门验证
        if (ageEntity != null) {
            MDKOSRouter.INSTANCE.gotoAgeGateVerification(ageEntity);
            return false;
        }

        // 5. 保存本地
        // temp to current
        SdkConfig.getInstance().temp2Current();
        // save to db
        accountEntityDao.saveOrUpdate(accountEntity);
        // 保存完 account 再去注册 event
        configEventsAfterSave();
        // 处理 login_status
        PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", false);

        // 6. 执行 RealName、DeviceRemind、bindEmail 与登录结果通知
        // real_name_info
        if (realName) {
            // Unlike the device-grant branch, real name is handled here after the account is
            // saved, and the result is not yet sent.
            gotoRealName();
            return false;
        }

        // device remind
        if (showDeviceRemind && DeviceSafeManager.Companion.getInstance().needDeviceRemind()) {
            DeviceSafeManager.Companion.getInstance().deviceRemind(closeUIEventName);
            return false;
        }

        // Email binding is offered only when the device remind has not been shown.
        if (!SdkConfig.getInstance().getDeviceRemindShown() && BindManager.Companion.getInstance().needBindEmail()) {
            BindManager.Companion.getInstance().bindEmail();
            return false;
        }


        // notify
        loginResult(accountEntity.getUid(), accountEntity.getToken(),
                accountEntity.getType() == AccountEntity.TYPE_GUEST,
                accountEntity.getCountry());
        // With no event name, the current SDK activity is finished; otherwise only the named UI
        // event is closed.
        if (closeUIEventName == null) {
            ComboApplication.finishCurrentSDKActivity();

        } else {
            ReplaceableUIManager.INSTANCE.getInterfaceEvent(closeUIEventName).closeUI();

        }
        return true;
    }

    /**
     * 跳转实名页面
     */
    public void gotoRealName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, new Object[0]);
            return;
        }
        RealNameManager.Companion.getInstance().open();
    }

    public void loginCancel() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            runtimeDirector.invocationDispatch(23, this, new Object[0]);
            return;
        }
        // Notifies cancellation before clearing the tracer account info.
        mCallback.onCancel();
        SdkConfig.getInstance().clearTracerAccountInfo();
    }


    public void loginFailed(int code, String msg) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, new Object[]{code, msg});
            return;
        }
        // 为避免mCallback为null的情况
        if (mCallback != null) {
            // Builds a JSON string such as loginFailed(-100, "x") giving ret "-100" and msg "x";
            // the code is turned into a string by concatenation, and HashMap does not fix the key
            // order.
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("ret", code + "");
            errorMap.put("msg", msg);
            mCallback.onFailed(JSONHelper.INSTANCE.toJSONString(errorMap));
        }
    }

    /**
     * Returns the cached contact fields at once as JSON. The tokenVerify request only refreshes
     * the stored account for later calls and cannot change this return value.
     */
    public String checkUserState() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            return (String) runtimeDirector.invocationDispatch(25, this, new Object[0]);
        }
        // All four keys start as empty strings, so the JSON always has the same keys even when
        // there is no current account.
        Map<String, String> map = new HashMap<>();
        map.put("email", "");
        map.put("mobile", "");
        map.put("idcard", "");
        map.put("is_email_verify", "");
        AccountEntity currentAccountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
        if (currentAccountEntity == null) {
            LogUtils.d("account is null");
            return JSONHelper.INSTANCE.toJSONString(map);
        }

        map.put("email", currentAccountEntity.getNotNullEmail());
        map.put("mobile", currentAccountEntity.getNotNullMobile());
        map.put("idcard", currentAccountEntity.getNotNullIdentityCard());
        map.put("is_email_verify", currentAccountEntity.getNotNullEmailVerify());
        Map<String, String> params = new HashMap<>();
        params.put("uid", currentAccountEntity.getUid());
        params.put("token", currentAccountEntity.getToken());
        // POSTs uid and token with the caller's language header; the reply is parsed as a
        // PhoneLoginEntity.
        ComboNetClient.Companion.defaultInstance()
                .requestWithUrlId("tokenVerify").withRequestConfig(builder -> builder.post(params).header("X-Rpc-Language", SDKInfo.INSTANCE.getCallerInfo().getLanguage()))
                .enqueue(new ComboResponseCallback<PhoneLoginEntity>() {
                    // The anonymous callback has its own redirect hook, with onFailure at index 0
                    // and onSuccess at index 1.
                    public static RuntimeDirector m__m;

                    @Override
                    public void onSuccess(PhoneLoginEntity phoneLoginEntity) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, new Object[]{phoneLoginEntity});
                            return;
                        }
                        if (phoneLoginEntity == null) {
                            return;
                        }
                        // The local account is updated only when login_status_os is false and the
                        // returned uid matches the account captured when the request was sent.
                        if (!PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")) {
                            AccountEntity account = phoneLoginEntity.getAccount().toAccount();
                            if (currentAccountEntity.getUid().equals(account.getUid())) {
                                String tokenToUpdate = account.getToken();
                                currentAccountEntity.setEmail(account.getEmail());
                                currentAccountEntity.setMobile(account.getMobile());
                                currentAccountEntity.setIdentityCard(account.getIdentityCard());
                                currentAccountEntity.setEmailVerify(account.getEmailVerify());
                                // An empty returned token keeps the old one, while email, mobile,
                                // ID card and verify status are always overwritten.
                                if (!TextUtils.isEmpty(tokenToUpdate)) {
                                    currentAccountEntity.setToken(tokenToUpdate);
                                }
                                // Persists the captured entity through the field DAO, so the next
                                // checkUserState() returns the refreshed values.
                                accountEntityDao.saveOrUpdate(currentAccountEntity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable throwable) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, new Object[]{code, throwable});
                            return;
                        }
                        LogUtils.d("check user state failed,code:" + code + " msg:" + throwable.getMessage());
                        // Only TOKEN_INVALID triggers TokenInvalidAction, using the throwable
                        // message or "" when that is null; other failure codes are only logged.
                        if (code == APIException.TOKEN_INVALID) {
                            String message = throwable.getMessage() == null ? "" : throwable.getMessage();
                            TokenInvalidAction.INSTANCE.invoke(ComboApplication.getCurrentActivity(), message, null);
                        }
                    }
                });
        // Built from the values read before the request, so the result of the network call never
        // reaches this return.
        return JSONHelper.INSTANCE.toJSONString(map);
    }


    public boolean isLoginCalled() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
            return (boolean) runtimeDirector.invocationDispatch(26, this, new Object[0]);
        }
        return loginCalled;
    }

    /**
     * Private so that only Inner creates the instance; it sets up the field DAO that afterLogin()
     * and checkUserState() rely on.
     */
    private LoginManager() {
        accountEntityDao = new AccountEntityDaoImpl();
        // 监听App前后台切换
        LifecycleObservable.INSTANCE.registerApplicationObserver(new LifecycleObservable.ApplicationLifecycleCallback() {
            // The observer has its own redirect hook, with onBackground at index 0 and
            // onForeground at index 1.
            public static RuntimeDirector m__m;

            @Override
            public void onBackground() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[0]);
                    return;
                }
                LoginAgent.isThirdPartyFlowInProcess();
            }

            @Override
            public void onForeground() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, new Object[0]);
                    return;
                }

            }
        });
    }
}
