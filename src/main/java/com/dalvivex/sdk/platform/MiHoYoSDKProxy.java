package com.dalvivex.sdk.platform;

import com.dalvivex.sdk.platform.callback.InitCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.UnRegisterCallback;
import com.dalvivex.sdk.platform.config.GameConfig;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.module.logout.LogoutManager;
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager;

/** The facade the channel modules call; each call goes to the manager that does the work. */
public class MiHoYoSDKProxy {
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
        return PassportOSHelper.isOpenPassport() ? PassportLoginManager.INSTANCE.checkUserState()
                : LoginManager.getInstance().checkUserState();
    }

    public void realName() {
        LoginManager.getInstance().gotoRealName();
    }

    public void unRegister(UnRegisterCallback callback) {
        UnRegisterManager.INSTANCE.unRegister(callback);
    }

    // Members the channel modules (com.torvinor.forMDKOS, MDKOSModule) call.
    public void pay(com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient client) {
        com.dalvivex.sdk.platform.module.pay.PayManager.Companion.getInstance().pay(client);
    }

    public void setProducts(com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy strategy) {
        com.dalvivex.sdk.platform.module.pay.PayManager.Companion.getInstance().getProductInfo(strategy);
    }

    public void getProductList(com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy strategy) {
        com.dalvivex.sdk.platform.module.pay.PayManager.Companion.getInstance().getProductList(strategy);
    }

    /** The signed-in account's name as the server gave it (masked), null when none is signed in. */
    public String getDesenAccountName() {
        com.dalvivex.sdk.platform.entity.AccountEntity account = SdkConfig.getInstance().getCurrentAccountEntity();
        return account == null ? null : account.getAccountName();
    }

    public void bind(com.dalvivex.sdk.platform.callback.BindCallback callback) {
        com.dalvivex.sdk.platform.module.bind.BindManager.Companion.getInstance().guestBindAccount(callback);
    }

    public void guardian() {
        com.dalvivex.sdk.platform.module.realname.RealNameManager.Companion.getInstance().openBrowser(true);
    }

    public void openUserCenter(com.dalvivex.sdk.platform.callback.UserCenterCallback callback) {
        if (com.dalvivex.sdk.platform.module.other.passport.UserCenterV2Manager.INSTANCE.isUserCenterV2()) {
            com.dalvivex.sdk.platform.module.other.passport.UserCenterV2Manager.INSTANCE.openUserCenterV2(callback);
        } else {
            com.dalvivex.sdk.platform.module.other.UserCenterManager.Companion.getInstance().openUserCenter(callback);
        }
    }

    public void onEnterGame(String serverId, String roleId) {
        if (SdkConfig.getInstance().getGameConfig() != null) {
            SdkConfig.getInstance().getGameConfig().updateRoleInfo(serverId, roleId);
        }
    }

    /** Runs the channel's foreground work (order retry) only while an account is signed in. */
    public void onAppForward(Runnable action) {
        if (SdkConfig.getInstance().getCurrentAccountEntity() != null) action.run();
    }

    public void onDestroy(Runnable release) {
        release.run();
    }

    public void showLoginSuccessTips() {
        com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager.getInstance().show();
    }
}
