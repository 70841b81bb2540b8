package com.landaren.combo.config;

import org.json.JSONObject;

/** The environment's settings: env, game biz, passport ids and the url of each url id. */
public class ComboEnvConfig {
    /** System property pointing every host at one server (e.g. the local stand-in). */
    public static final String HOST_PROPERTY = "combo.host";

    private final int env;
    private final String gameBiz;
    private final JSONObject json;

    ComboEnvConfig(int env, String gameBiz, JSONObject json) {
        this.env = env;
        this.gameBiz = gameBiz;
        this.json = json;
    }

    public int getEnv() { return env; }

    public String getGameBiz() { return gameBiz; }

    public String getPassportAppId() { return json.optString("passport_app_id"); }

    public int getPassportEnv() { return json.optInt("passport_env"); }

    public boolean isOversea() { return json.optBoolean("oversea"); }

    /** "host:/path" in the urls table becomes the host's address (or the override) + path. */
    public String url(String id) {
        // A missing urls object throws NullPointerException, and a missing id throws
        // IllegalArgumentException.
        String entry = json.optJSONObject("urls").optString(id, null);
        if (entry == null) throw new IllegalArgumentException("no url id " + id);
        // "api:/v1/a" with hosts.api = "H" gives "H/v1/a". An entry with no colon throws
        // StringIndexOutOfBoundsException.
        int colon = entry.indexOf(':');
        // When set, the property replaces the host for every url id.
        String override = System.getProperty(HOST_PROPERTY);
        String host = override != null ? override : json.optJSONObject("hosts").optString(entry.substring(0, colon));
        return host + entry.substring(colon + 1);
    }
}
