/*
 * A singleton of session state. The user slot starts null and is replaced by setUserData, while
 * the game and init data live as long as the process. ChannelParams and InitData keep no state and
 * read ConfigCenter on each call.
 */
package com.torvinor.module.platform.data;

import com.landaren.combo.config.ConfigCenter;

/** The session's data: the logged-in user, the game's role, the channel's parameters. */
public class SDKData {
    public static final SDKData instance = new SDKData();

    private UserData userData;
    private final GameData gameData = new GameData();
    private final InitData initData = new InitData();

    public static SDKData getInstance() { return instance; }

    public UserData getUserData() { return userData; }

    public void setUserData(UserData userData) { this.userData = userData; }

    public GameData getGameData() { return gameData; }

    public InitData getInitData() { return initData; }

    public ChannelParams getChannelParams() { return new ChannelParams(); }

    /** The game's biz and app key, from the config. */
    public static class ChannelParams {
        public String getGameBiz() { return ConfigCenter.currentConfig().getGameBiz(); }

        /**
         * String.valueOf turns a missing value into the text "null" rather than into null.
         */
        public String getCpAppKey() { return String.valueOf(ConfigCenter.runtimeConfig().load("cp_app_key")); }
    }

    public static class InitData {
        /**
         * Only a Boolean true counts; a missing key or the string "true" gives false.
         */
        public boolean getEnableUserCenter() { return Boolean.TRUE.equals(ConfigCenter.prodConfig().getConfig().get("enable_user_center")); }
    }
}
