package com.landaren.combo.config;

import org.json.JSONObject;

/** Values of the running build (the "runtime" block of the config file). */
public class ComboRuntimeConfig {
    private final JSONObject json;

    ComboRuntimeConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * Null for a missing key.
     */
    public Object load(String key) { return json.opt(key); }

    /** True: consent counts as granted without a prompt. */
    public boolean defaultConsentConfig() { return json.optBoolean("default_consent"); }

    /**
     * Returns a new object on every call; a missing flag reads as false.
     */
    public VietnamRunTimeConfig vietnamRunTimeConfig() { return new VietnamRunTimeConfig(json.optBoolean("vietnam_enable_logo18")); }

    public static class VietnamRunTimeConfig {
        private final boolean enableLogo18;

        VietnamRunTimeConfig(boolean enableLogo18) { this.enableLogo18 = enableLogo18; }

        public boolean getEnableLogo18() { return enableLogo18; }
    }
}
