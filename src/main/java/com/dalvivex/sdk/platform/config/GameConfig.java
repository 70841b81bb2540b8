/*
 * Holds one game's settings (game and app keys, region, role id, device id, language and screen
 * orientation) in a plain mutable object. Callers write values through the setters or
 * updateRoleInfo and read them back through the getters. Only the device id is changed on the way
 * in or out: setDeviceId may URL-encode it, and getDeviceId falls back to the SDK's own id when
 * none is stored. Each accessor first checks m__m and, when it redirects that accessor's index (0
 * to 12), returns or forwards through invocationDispatch instead.
 */
package com.dalvivex.sdk.platform.config;

import android.text.TextUtils;

import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.net.URLEncoder;

public class GameConfig {
    public static RuntimeDirector m__m;
    /**
     * The fields are public, so writing them directly skips the setters, including the encoding in
     * setDeviceId.
     */
    public String gameKey;
    public String appKey;
    public String region;
    public String roleId;
    public String deviceId;
    /**
     * Defaults to "en" until setLang replaces it.
     */
    public String lang = "en";
    public int mOrientation;

    public GameConfig() {
    }

    public int getOrientation() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (int) m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, orientation);
            return;
        }
        this.mOrientation = orientation;
    }

    public String getGameKey() {
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, gameKey);
            return;
        }
        this.gameKey = gameKey;
    }

    public String getAppKey() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        return appKey;
    }

    public void setAppKey(String appKey) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, appKey);
            return;
        }
        this.appKey = appKey;
    }

    /**
     * Region and role id have no separate setters and are replaced together here.
     */
    public void updateRoleInfo(String region, String roleId) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, region, roleId);
            return;
        }
        this.region = region;
        this.roleId = roleId;
    }

    public String getDeviceId() {
        if (m__m != null && m__m.isRedirect(7)) {
            return (String) m__m.invocationDispatch(7, this, ArrayHelper.EMPTY);
        }
        // A null or empty stored id yields SDKInfo's device id on each call, without storing it.
        if (TextUtils.isEmpty(deviceId)) {
            return SDKInfo.INSTANCE.deviceId();
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, deviceId);
            return;
        }
        // An id equal to SDKInfo's own id is stored unchanged. Any other value is URL-encoded
        // first, so for example "ab:cd" is stored as "ab%3Acd" and a space becomes "+".
        if (TextUtils.equals(deviceId, SDKInfo.INSTANCE.deviceId())) {
            this.deviceId = deviceId;
        } else {
            this.deviceId = URLEncoder.encode(deviceId);
        }
    }

    public String getLang() {
        if (m__m != null && m__m.isRedirect(9)) {
            return (String) m__m.invocationDispatch(9, this, ArrayHelper.EMPTY);
        }
        return lang;
    }

    public void setLang(String lang) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, lang);
            return;
        }
        this.lang = lang;
    }

    public String getRoleId() {
        if (m__m != null && m__m.isRedirect(11)) {
            return (String) m__m.invocationDispatch(11, this, ArrayHelper.EMPTY);
        }
        return roleId;
    }

    public String getRegion() {
        if (m__m != null && m__m.isRedirect(12)) {
            return (String) m__m.invocationDispatch(12, this, ArrayHelper.EMPTY);
        }
        return region;
    }
}
