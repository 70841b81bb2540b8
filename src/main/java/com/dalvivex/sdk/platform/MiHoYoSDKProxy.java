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
}
