/*
 * A single shared instance forwards the game's SDK calls to module singletons and keeps no state
 * of its own. Shared state sits in SdkConfig: init fills it with the GameConfig before InitManager
 * starts, and onEnterGame and getDesenAccountName read it later. A few calls choose their path at
 * call time: getUserState picks the passport or built-in login, and openUserCenter picks one of
 * two user-center versions. onAppForward runs its work only once InitManager reports init done,
 * while onDestroy runs it unconditionally.
 */
package com.dalvivex.sdk.platform;

import android.text.TextUtils;
import com.dalvivex.sdk.platform.callback.BindCallback;
import com.dalvivex.sdk.platform.callback.InitCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.UnRegisterCallback;
import com.dalvivex.sdk.platform.callback.UserCenterCallback;
import com.dalvivex.sdk.platform.config.GameConfig;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.bind.BindManager;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.module.logout.LogoutManager;
import com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager;
import com.dalvivex.sdk.platform.module.other.UserCenterManager;
import com.dalvivex.sdk.platform.module.pay.PayManager;
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient;
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy;
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy;
import com.dalvivex.sdk.platform.module.realname.RealNameManager;
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager;

/** The facade the channel modules call; each call goes to the manager that does the work. */
public class MiHoYoSDKProxy {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static final MiHoYoSDKProxy INSTANCE = new MiHoYoSDKProxy();

    public static MiHoYoSDKProxy getInstance() {
        return INSTANCE;
    }

    /** The hosts come from the current config, so the web URLs are rebuilt from it. */
    public void setEnv(String env) {
        MDKOverSeaDomain.INSTANCE.setEnv();
    }

    public void setLang(String lang) {
        SdkConfig.getInstance().setLang(lang);
    }

    public void init(GameConfig gameConfig, InitCallback callback) {
        // Stored first so the config is already in SdkConfig when init starts; onEnterGame later
        // updates this same object.
        SdkConfig.getInstance().setGameConfig(gameConfig);
        InitManager.INSTANCE.init(callback);
    }

    /** Reported by the client once the game has heard init succeed. */
    public void initFinish() {
        com.torvinor.framework.trace.FrameworkTracker.log("mdkos_init_finish");
    }

    public void login(LoginCallback callback) {
        LoginManager.getInstance().login(callback);
    }

    public void logout(LogoutCallback callback) {
        LogoutManager.getInstance().logout(callback);
    }

    public void switchRole(LogoutCallback callback) {
        LogoutManager.getInstance().switchRole(callback);
    }

    public String getUserState() {
        // Chosen on each call: with the passport module present and enabled the passport manager
        // answers, otherwise the built-in LoginManager does.
        return PassportOSHelper.isOpenPassport() ? PassportLoginManager.INSTANCE.checkUserState()
                : LoginManager.getInstance().checkUserState();
    }

    public void realName() {
        LoginManager.getInstance().gotoRealName();
    }

    public void unRegister(UnRegisterCallback callback) {
        UnRegisterManager.INSTANCE.unRegister(callback);
    }

    public void guardian() {
        RealNameManager.Companion.getInstance().openBrowser(true);
    }

    public void bind(BindCallback callback) {
        BindManager.Companion.getInstance().guestBindAccount(callback);
    }

    public void openUserCenter(UserCenterCallback callback) {
        // The version is asked on every open, so whichever one reports itself active at that
        // moment is the one opened.
        if (com.dalvivex.sdk.platform.module.other.passport.UserCenterV2Manager.INSTANCE.isUserCenterV2()) {
            com.dalvivex.sdk.platform.module.other.passport.UserCenterV2Manager.INSTANCE.openUserCenterV2(callback);
        } else {
            UserCenterManager.Companion.getInstance().openUserCenter(callback);
        }
    }

    public void showLoginSuccessTips() {
        com.dalvivex.sdk.platform.coordinator.LoginSuccessUIEvent.Companion.prepareUI();
        LoginSuccessTipsManager.getInstance().show();
    }

    /** The server is kept as the role's region. */
    public void onEnterGame(String serverId, String roleId) {
        // Before init stores a GameConfig this call is dropped: no role info is kept and nothing
        // is queued for later.
        if (SdkConfig.getInstance().getGameConfig() != null) {
            SdkConfig.getInstance().getGameConfig().updateRoleInfo(serverId, roleId);
        }
    }

    public void pay(AbstractPayClient client) {
        PayManager.Companion.getInstance().pay(client);
    }

    public void setProducts(IGetProductInfoStrategy strategy) {
        // Despite the setter-like name, this asks PayManager for product info through the given
        // strategy.
        PayManager.Companion.getInstance().getProductInfo(strategy);
    }

    public void getProductList(IGetProductListStrategy strategy) {
        PayManager.Companion.getInstance().getProductList(strategy);
    }

    /** Work on coming back to the foreground (order retries) needs the SDK's config, so only after init. */
    public void onAppForward(Runnable action) {
        // Before init the action is dropped, not deferred; a caller that still needs it must call
        // again after init.
        if (InitManager.INSTANCE.isInit()) action.run();
    }

    public void onDestroy(Runnable action) {
        // Runs the action at once whatever the init state, unlike onAppForward.
        action.run();
    }

    /** The current account's name with its middle hidden ("abc****fgh@mail.com", "138****678"); null without an account. */
    public String getDesenAccountName() {
        AccountEntity account = SdkConfig.getInstance().getCurrentAccountEntity();
        // An account whose name is null or empty returns that value unchanged on the next line,
        // just as no account returns null.
        String name = account == null ? null : account.getAccountNameNew();
        if (TextUtils.isEmpty(name)) return name;
        int at = name.indexOf('@');
        // Only an '@' after the first character splits off a domain; a name starting with '@' is
        // masked whole.
        String head = at > 0 ? name.substring(0, at) : name;
        // Names over six characters keep three at each end; shorter ones keep the first third,
        // rounded down, and no tail: "abcd" (n=4, keep=1) gives "a****", and a two-character name
        // keeps nothing and becomes "****".
        int n = head.length(), keep = n > 6 ? 3 : n / 3;
        return head.substring(0, keep) + "****" + (n > 6 ? head.substring(n - 3) : "") + (at > 0 ? name.substring(at) : "");
    }
}
