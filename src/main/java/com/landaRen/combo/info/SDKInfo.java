/*
 * Answers static questions about the caller: the client type, channel ids, versions, game and app
 * id come from the runtime config, the device id is kept in shared preferences, and the game
 * supplies the language and game version. Most getters read the config again on each call and give
 * 0 when the stored value is not an Integer. clientType is read only once, when the class loads.
 */
package com.landaren.combo.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.landaren.combo.config.ComboRuntimeConfig;
import com.landaren.combo.config.ConfigCenter;
import com.torvinor.openapi.ComboApplication;

import java.util.Locale;
import java.util.UUID;

/** Who is calling: client type, device, channel, versions and the game's own settings. */
public class SDKInfo {
    public static final SDKInfo INSTANCE = new SDKInfo();
    private static final ComboRuntimeConfig runtime = ConfigCenter.runtimeConfig();

    /**
     * Because it is read once at class load, a later change to client_type in the runtime config
     * is not seen here; a missing or non-Integer value gives 0.
     */
    public static final int clientType = runtime.load("client_type") instanceof Integer ? (Integer) runtime.load("client_type") : 0;
    public static final CallerInfo callerInfo = new CallerInfo();
    public static final EnvInfo envInfo = new EnvInfo();
    private static boolean supportAgeGate;
    private static String deviceId;

    private SDKInfo() {
    }

    public static int getClientType() { return clientType; }

    public static CallerInfo getCallerInfo() { return callerInfo; }

    public static EnvInfo getEnvInfo() { return envInfo; }

    public static int getChannelId() { return runtime.load("channel_id") instanceof Integer ? (Integer) runtime.load("channel_id") : 0; }

    public static int subChannelId() { return runtime.load("sub_channel_id") instanceof Integer ? (Integer) runtime.load("sub_channel_id") : 0; }

    /**
     * If load returns null, String.valueOf gives the text "null", not a null reference.
     */
    public static String getComboVersion() { return String.valueOf(runtime.load("combo_version")); }

    public static String game() { return String.valueOf(runtime.load("game")); }

    /**
     * game() never returns null, so a missing config value simply gives false.
     */
    public static boolean isNap() { return "nap".equals(game()); }

    public static String gameBiz() { return ConfigCenter.currentConfig().getGameBiz(); }

    public static void setSupportAgeGate(boolean support) { supportAgeGate = support; }

    /** A random id made on first use and kept in preferences. */
    public static synchronized String deviceId() {
        // Checking the field first means preferences are read at most once per process;
        // synchronized keeps two first callers from making different ids.
        if (deviceId == null) {
            SharedPreferences sp = ComboApplication.getContext().getSharedPreferences("combo_info", Context.MODE_PRIVATE);
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    /** What the game told the SDK about itself; the language defaults to the device's. */
    public static class CallerInfo {
        private String language = Locale.getDefault().toLanguageTag().toLowerCase(Locale.ROOT);
        private String gameVersion = "";

        public String getLanguage() { return language; }

        public void setLanguage(String language) { this.language = language; }

        public String getGameVersion() { return gameVersion; }

        public void setGameVersion(String gameVersion) { this.gameVersion = gameVersion; }
    }

    public static class EnvInfo {
        public int getAppId() { return runtime.load("app_id") instanceof Integer ? (Integer) runtime.load("app_id") : 0; }
    }
}
