/*
 * Single logout entry point: logout and switchRole both call the two-argument logout. That method
 * fails with "not init" before initialisation and otherwise reports success. Only a full logout
 * clears the stored current account and notifies the age gate; a role switch skips both steps and
 * only signals success.
 */
package com.dalvivex.sdk.platform.module.logout;

import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager;
import com.dalvivex.sdk.platform.module.init.InitManager;

public class LogoutManager {
    /**
     * Holds the most recent callback and is overwritten on every call.
     */
    public LogoutCallback mCallback;

    public static LogoutManager getInstance() {
        return LogoutManager.Inner.INSTANCE;
    }

    public void logout(LogoutCallback callback) {
        logout(callback, true);
    }

    public void switchRole(LogoutCallback callback) {
        logout(callback, false);
    }

    public void logout(LogoutCallback callback, boolean showLoginScreen) {
        mCallback = callback;
        if (!InitManager.INSTANCE.isInit()) {
            callback.onFailed("not init");
        } else {
            // When false (the switchRole path), the account and age-gate state are left untouched.
            if (showLoginScreen) {
                SdkConfig.getInstance().clearCurrentAccountEntity(true);
                AgeGateLifecycleManager.INSTANCE.onLogout();
            }

            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }
    }

    /**
     * Holder class, so INSTANCE is created lazily on the first getInstance call through class
     * initialisation, which the JVM performs once.
     */
    private static class Inner {
        public static final LogoutManager INSTANCE = new LogoutManager();
    }
}
