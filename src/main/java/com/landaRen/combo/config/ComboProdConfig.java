package com.landaren.combo.config;

import java.util.Map;

/** The product switches (the "prod" block of the config file). */
public class ComboProdConfig {
    private final Map<String, Object> config;

    ComboProdConfig(Map<String, Object> config) {
        this.config = config;
    }

    public Map<String, Object> getConfig() { return config; }

    /** The switches are loaded with the config file, so the callback runs at once. */
    public void registerConfigReadyCallback(IConfigReadyCallback callback) {
        // whenFail is never called here. whenReady runs on the caller's thread before this
        // returns.
        callback.whenReady(config);
    }

    public interface IConfigReadyCallback {
        void whenReady(Map<String, Object> config);

        void whenFail(Map<String, Object> config);
    }
}
