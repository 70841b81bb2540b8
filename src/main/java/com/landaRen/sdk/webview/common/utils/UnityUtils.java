package com.landaRen.sdk.webview.common.utils;

import com.unity3d.player.UnityPlayer;

public class UnityUtils {
    /** Calls method {@code method} of the game object {@code gameObject} with {@code message}. */
    public static void sendUnityMessage(String gameObject, String method, String message) {
        LogUtils.d("sendUnityMessage " + gameObject + "." + method + ": " + message);
        // Nothing reaches the game unless a game object of that name exists.
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
