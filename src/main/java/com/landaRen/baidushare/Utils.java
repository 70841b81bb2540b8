/*
 * Helpers that send string messages to Unity objects through UnitySendMessage and write debug
 * logs. callbackToUnity checks its arguments and logs before and after sending. The four response
 * methods send directly without any checks.
 */
package com.landaRen.baidushare;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Utils {
    /**
     * Starts false, so logDebug drops every message until this is set to true.
     */
    public static boolean isDebug = false;

    public static void logDebug(String message) {
        if (!isDebug) {
            return;
        }
        if (!isValidString(message)) {
            return;
        }
        Log.d(miHoYoConstants.LOG_TAG, message);
    }

    public static void callbackToUnity(String message, String objectName, String methodName) {
        // The log line is written before validation, so rejected calls still appear in debug
        // output.
        Utils.logDebug(String.format("Callback to Unity3d: %s.%s(%s)", objectName, methodName, message));
        if (!isValidString(objectName)
                || !isValidString(methodName)
                || !isValidString(message)) {
            Utils.logDebug("Invalid parameters to Unity3d");
            return;
        }

        UnityPlayer.UnitySendMessage(objectName, methodName, message);
        Utils.logDebug("Callback to Unity3d completed.");
    }

    private static boolean isValidString(String value) {
        // Both null and empty strings are rejected.
        return value != null && !value.isEmpty();
    }

    // 登录回调unity
    public static void loginresponse(String message, String objectName, String methodName) {
        // Unlike callbackToUnity, this passes null or empty arguments straight through to Unity.
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }

    public static void payresponse(String message, String objectName, String methodName) {
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }

    public static void initresponse(String message, String objectName, String methodName) {
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }

    public static void antiAddictionQuery(String message, String objectName, String methodName) {
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }
}
