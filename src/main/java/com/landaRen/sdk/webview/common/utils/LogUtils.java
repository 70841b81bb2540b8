/*
 * Logs debug and error text under one fixed tag; null messages print as "null".
 */
package com.landaRen.sdk.webview.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MiHoYoWebview";

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
