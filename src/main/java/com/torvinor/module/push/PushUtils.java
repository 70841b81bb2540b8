package com.torvinor.module.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.torvinor.framework.base.SDKConfig;

import java.util.List;

/** State of the game the push code checks before it calls back. */
public class PushUtils {
    /** The game's activity (SDKConfig) exists and is not going away. */
    public static boolean isMainActivityAlive(Context context) {
        Activity activity = SDKConfig.getInstance().getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** This app's process is the one in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }
}
