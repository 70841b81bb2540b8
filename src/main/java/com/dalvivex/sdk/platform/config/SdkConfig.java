/*
 * Holds process-wide SDK state in one lazily created instance: the language, the data and font
 * paths, game resource strings for each language, the init and game configs, and the logged-in
 * account. Account state has two sources. When PassportOSHelper.isOpenPassport() is true, reads
 * and clears of the current account go to AccountManager.INSTANCE and setCurrentAccountEntity does
 * nothing; otherwise the private field holds the account. An account verified on a page waits in
 * tempAccountEntity until temp2Current moves it over. parseGameRes fills dataPath and
 * gameResource. Every method first offers its call to the static RuntimeDirector m__m and skips
 * its own body when that redirects.
 */
package com.dalvivex.sdk.platform.config;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.framework.utils.FrameworkTools;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.Tools;
import com.landaRen.support.utils.PathUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.InitConfig;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.torvovex.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * MDK 相关参数
 */
public class SdkConfig {

    public static final String[] LANGS = {
        "zh-cn", "zh-tw", "en", "fr", "de", "es", "pt", "ru", "ja", "ko", "th", "vi", "id", "it", "tr"
    };

    public static final String SP_INIT_KEY = "mdkos_init_config";

    /**
     * Public, so it can be read directly, bypassing getInstance; it is null until the first
     * getInstance call that is not redirected.
     */
    public static SdkConfig mInstance;

    /**
     * Shared hook for every method here, each using its own index from 0 to 28; while it is null,
     * all local bodies run.
     */
    public static RuntimeDirector m__m;

    public String accountId;

    public String accountType;

    /**
     * Boxed, so setAccountAutoLogin(null) makes getAccountAutoLogin return null; both clear paths
     * and clearTracerAccountInfo reset it to false.
     */
    public Boolean accountAutoLogin = false;

    /**
     * MDK 游戏配置
     */
    public GameConfig mGameConfig;

    /**
     * Stored unchecked by setLang; it is not consulted by getCurrentGameResource, which takes its
     * language as an argument.
     */
    public String lang = "en";

    /**
     * 当前账号的信息 (read and set through its accessors: with passport on, passport keeps the account)
     */
    private AccountEntity currentAccountEntity;

    /**
     * 设备校验弹窗是否展示规则内展示过
     */
    public boolean deviceRemindShown = false;

    /**
     * 初始化配置信息
     */
    public InitConfig initConfig = new InitConfig();

    /**
     * 页面上二次验证过的账号信息
     */
    public AccountEntity tempAccountEntity;

    public String fontsPath;

    public static final String PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n"
            + "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n"
            + "CgGs52bFoYMtyi+xEQIDAQAB\n";

    public String dataPath;

    /**
     * Assigns the field directly, bypassing setCurrentAccountEntity, so neither the passport check
     * nor the login_status_os write happens. With passport on, getCurrentAccountEntity ignores
     * this field. temp is then null, so a second call leaves current null as well.
     */
    public void temp2Current() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, ArrayHelper.EMPTY);
            return;
        }

        currentAccountEntity = tempAccountEntity;
        tempAccountEntity = null;
    }

    /**
     * Maps a language code to that language's strings; parseGameRes and setGameResource each
     * replace the whole map.
     */
    public Map<String, Map<String, String>> gameResource = new HashMap<>();

    public static SdkConfig getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (SdkConfig) runtimeDirector.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        // The lock is taken on every call, but creation happens once, so later calls return the
        // same instance; a redirected call returns the dispatcher's value and never touches
        // mInstance.
        synchronized (SdkConfig.class) {
            if (mInstance == null) {
                mInstance = new SdkConfig();
            }
        }
        return mInstance;
    }


    /**
     * 获得版本号
     *
     * @return 版本信息
     */
    public String getVersion() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (String) runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        // "0.0.0" is the fallback value passed to getSdkVersion.
        return FrameworkTools.INSTANCE.getSdkVersion(ComboApplication.getContext(), "0.0.0");
    }

    /**
     * 获得包名
     *
     * @return 包名
     */
    public String getPackageName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (String) runtimeDirector.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        return ComboApplication.getContext().getPackageName();
    }

    public AccountEntity getCurrentAccountEntity() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (AccountEntity) runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY);
        }

        // Until LoginManager reports a login call, this returns null even if an account is stored.
        if (!LoginManager.getInstance().isLoginCalled()) {
            ComboLog.d("passportOS getCurrentAccountEntity not called login, return null");
            return null;
        }
        if (PassportOSHelper.isOpenPassport()) {
            // With passport on, the private field is never consulted.
            AccountEntity entity = AccountManager.INSTANCE.getCurrentAccountEntity(true);
            return entity;
        }
        return currentAccountEntity;
    }

    public boolean getDeviceRemindShown() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (Boolean) runtimeDirector.invocationDispatch(7, this, ArrayHelper.EMPTY);
        }

        return deviceRemindShown;
    }

    public void setDeviceRemindShown(boolean deviceRemindShown) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, deviceRemindShown);
            return;
        }

        this.deviceRemindShown = deviceRemindShown;
    }

    public void setCurrentAccountEntity(AccountEntity currentAccountEntity) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, currentAccountEntity);
            return;
        }

        // With passport on, the call returns before any change, so neither the field nor
        // login_status_os is touched.
        if (PassportOSHelper.isOpenPassport()) {
            return;
        }
        // 清除登录状态
        PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", false);
        // login_status_os has just been set to false, even when the argument is null;
        // clearCurrentAccountEntity(true) is what writes true.
        this.currentAccountEntity = currentAccountEntity;
    }

    public void clearCurrentAccountEntity() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, ArrayHelper.EMPTY);
            return;
        }

        // The no-argument form also clears the login status by passing true.
        clearCurrentAccountEntity(true);
    }

    public void clearCurrentAccountEntity(boolean clearLoginStatus) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, clearLoginStatus);
            return;
        }

        // Reset on both branches, before the passport check.
        accountAutoLogin = false;
        if (PassportOSHelper.isOpenPassport()) {
            // The flag is passed inverted: clearLoginStatus true hands false to AccountManager.
            AccountManager.INSTANCE.clearCurrentAccount(!clearLoginStatus, null);
        } else {
            // The local path also resets deviceRemindShown and the account id and type;
            // tempAccountEntity is kept.
            this.currentAccountEntity = null;
            this.deviceRemindShown = false;
            accountId = null;
            accountType = null;
            // With false, the preference keeps whatever value it had before.
            if (clearLoginStatus) {
                PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
            }
        }
    }

    /**
     * Resets only the account id, the account type and auto-login; the current and temp accounts
     * stay.
     */
    public void clearTracerAccountInfo() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, ArrayHelper.EMPTY);
            return;
        }

        accountId = null;
        accountType = null;
        accountAutoLogin = false;
    }

    public void setInitConfig(InitConfig initConfig) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, initConfig);
            return;
        }

        // A null argument is ignored, so, with no redirect, initConfig keeps a non-null value,
        // starting from the new InitConfig() above.
        if (initConfig != null) {
            this.initConfig = initConfig;
        }

    }

    public InitConfig getInitConfig() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            return (InitConfig) runtimeDirector.invocationDispatch(14, this, ArrayHelper.EMPTY);
        }

        return initConfig;
    }

    public AccountEntity getTempAccountEntity() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            return (AccountEntity) runtimeDirector.invocationDispatch(15, this, ArrayHelper.EMPTY);
        }

        // With passport on, AccountManager's account comes first, and temp is used only when that
        // is null; unlike getCurrentAccountEntity, this does not check isLoginCalled.
        if (PassportOSHelper.isOpenPassport()) {
            AccountEntity entity = AccountManager.INSTANCE.getCurrentAccountEntity(true);
            if (entity == null) {
                entity = tempAccountEntity;
            }
            return entity;
        }
        return tempAccountEntity;
    }

    public void setTempAccountEntity(AccountEntity tempAccountEntity) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, tempAccountEntity);
            return;
        }

        this.tempAccountEntity = tempAccountEntity;
    }

    public String getFontsPath() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            return (String) runtimeDirector.invocationDispatch(18, this, ArrayHelper.EMPTY);
        }

        return fontsPath;
    }

    public void setFontsPath(String fontsPath) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, fontsPath);
            return;
        }

        this.fontsPath = fontsPath;
    }

    public Map<String, Map<String, String>> getGameResource() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            return (Map) runtimeDirector.invocationDispatch(20, this, ArrayHelper.EMPTY);
        }

        return gameResource;
    }

    public Map<String, String> getCurrentGameResource(String lang) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            return (Map) runtimeDirector.invocationDispatch(21, this, lang);
        }

        Map<String, String> gameRes = gameResource.get(lang);
        // A missing language yields a new empty map on each call, so writes to it are lost; a
        // found map is the stored object itself, so writes to it change gameResource.
        return gameRes == null ? new HashMap<>() : gameRes;
    }

    public void setGameResource(Map<String, Map<String, String>> dataMap) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, dataMap);
            return;
        }

        // Stored as given; a null map makes getCurrentGameResource throw a NullPointerException on
        // its lookup.
        this.gameResource = dataMap;
    }

    public String getLang() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            return (String) runtimeDirector.invocationDispatch(23, this, ArrayHelper.EMPTY);
        }

        return lang;
    }

    public void setLang(String lang) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, lang);
            return;
        }

        this.lang = lang;
    }

    public String getDataPath() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            return (String) runtimeDirector.invocationDispatch(25, this, ArrayHelper.EMPTY);
        }

        return dataPath;
    }

    public void setDataPath(String dataPath) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
            runtimeDirector.invocationDispatch(26, this, dataPath);
            return;
        }

        this.dataPath = dataPath;
    }

    public Boolean getAccountAutoLogin() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
            return (Boolean) runtimeDirector.invocationDispatch(27, this, ArrayHelper.EMPTY);
        }

        return accountAutoLogin;
    }

    public void setAccountAutoLogin(Boolean accountAutoLogin) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
            runtimeDirector.invocationDispatch(28, this, accountAutoLogin);
            return;
        }

        this.accountAutoLogin = accountAutoLogin;
    }

    /**
     * Private, so getInstance is the only way to create the instance.
     */
    private SdkConfig() {}

    /**
     * 解析本地游戏资源配置
     */
    public void parseGameRes() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }

        // dataPath is the app's data file path with a fixed subfolder appended, ending in a slash.
        dataPath = PathUtils.getDataFilePath(ComboApplication.getContext()) + "mihoyo_sdk/";
        // Replaces the whole map, including any map passed to setGameResource earlier.
        gameResource = Tools.INSTANCE.getConfigListJson(ComboApplication.getContext(), "config_mdkos.json");
    }

    /**
     * 获取最新的配置参数信息
     *
     * @return config 配置信息
     */
    public GameConfig getGameConfig() {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (GameConfig) runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY);
        }

        // Null until setGameConfig is called.
        return mGameConfig;
    }

    /**
     * 保存最新的配置参数信息
     */
    public void setGameConfig(GameConfig config) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, config);
            return;
        }

        // Replaces the previous config; null is accepted.
        mGameConfig = config;
    }
}
