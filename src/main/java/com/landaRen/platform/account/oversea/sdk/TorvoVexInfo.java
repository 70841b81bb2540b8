/*
 * Holds the passport SDK's process-wide settings as mutable static fields. TorvoVexNonUI.init
 * writes most of them from its Config and from DeviceUtils, and the rest of the SDK then reads
 * them directly or through the getters. getRequestCommonHeader turns the current values into the
 * x-rpc-* headers that the API interfaces use by default. Because it reads the fields on every
 * call, a later assignment, such as the one made by updateLanguage, reaches every request sent
 * after it.
 */
package com.landaren.platform.account.oversea.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The passport SDK's settings; TorvoVexNonUI.init fills them. Read as fields and, for some, getters. */
public final class TorvoVexInfo {
    /**
     * The private constructor means this class is never instantiated; it is used only through its
     * statics.
     */
    private TorvoVexInfo() {}

    /**
     * Set by init to the application context, never to an Activity, so holding it statically does
     * not keep an Activity alive.
     */
    public static Context applicationContext;
    /** Base URLs of the passport servers, each ending with '/'. */
    public static String apiUrl = "";
    public static String boxUrl = "";
    public static String staticConfigUrl = "";
    public static String dataUploadUrl = "";
    /**
     * Set from Config.env, which also defaults to "0".
     */
    public static String env = "0";
    public static LandaDorProducts product = LandaDorProducts.DEFAULT;
    public static WebviewTheme webviewTheme = WebviewTheme.LIGHT;
    public static String appId = "";
    public static String gameBiz = "";
    public static String appVersion = "";
    public static String packageName = "";
    public static String languageCode = "en";
    public static String deviceID = "";
    public static String sourceDeviceId = "";
    public static String deviceFP = "";
    public static String deviceName = "";
    public static String deviceModel = "";
    public static String deviceOs = "";
    public static String isp = "";
    /**
     * Screen resolution in the X and Y directions, read once by init through DeviceUtils. These
     * values are not updated when the screen rotates.
     */
    public static int sciX;
    public static int sciY;
    public static String twitterKey = "";
    public static String rsaPublicKey = "";
    public static String twitterClientId = "";
    /**
     * Copied from Config.maxHistoryCount, whose default is
     * AccountManager.DEFAULT_MAX_HISTORY_COUNT rather than this initial 10.
     */
    public static int maxHistoryCount = 10;
    /**
     * init never assigns this field, or sourceDeviceId or the three container and dialog fields
     * below. They keep these initial values until some code assigns them directly.
     */
    public static int httpTimeoutMillis = 10000;
    public static ITorvoVexDialog torvoVexDialog;
    public static ITorvoVexRiskWebViewContainer riskWebviewContainer;
    public static IPorteOSVNRealnameWebViewContainer vnRealnameWebviewContainer;

    public static String getDeviceID() { return deviceID; }

    public static String getDataUploadUrl() { return dataUploadUrl; }

    public static ITorvoVexDialog getTorvoVexDialog() { return torvoVexDialog; }

    public static ITorvoVexRiskWebViewContainer getRiskWebviewContainer() { return riskWebviewContainer; }

    /** Headers every passport request carries; built anew on each call so later changes (language, fp) show. */
    public static Map<String, String> getRequestCommonHeader() {
        // A new HashMap on every call, so a caller may change the returned map without affecting
        // later requests.
        Map<String, String> h = new HashMap<>();
        h.put("x-rpc-app_id", appId);
        h.put("x-rpc-game_biz", gameBiz);
        h.put("x-rpc-app_version", appVersion);
        // The SDK version and client type are constants, so only this header and the one below
        // stay the same between calls. The client type int is sent as its decimal string.
        h.put("x-rpc-sdk_version", TorvoVexConst.SDK_VERSION);
        h.put("x-rpc-client_type", String.valueOf(TorvoVexConst.CLIENT_TYPE_ANDROID));
        h.put("x-rpc-package_name", packageName);
        h.put("x-rpc-language", languageCode);
        // The login lifecycle id is read at call time, so every request carries whatever id
        // LifecycleIdHelper holds at that moment.
        h.put("x-rpc-lifecycle_id", com.landaren.platform.utilities.LifecycleIdHelper.INSTANCE.getLoginLifecycleId());
        h.put("x-rpc-device_id", deviceID);
        h.put("x-rpc-device_fp", deviceFP);
        h.put("x-rpc-device_name", deviceName);
        h.put("x-rpc-device_model", deviceModel);
        h.put("x-rpc-device_os", deviceOs);
        return h;
    }

    /** Base URL of the passport web pages ("scheme://host/" plus an optional path). */
    public static String webUrl = "";
}
