/*
 * A process-wide singleton with one activity slot; PushUtils and UaShowCallback read it, and it
 * stays null until setActivity is called.
 */
package com.torvinor.framework.base;

import android.app.Activity;

/** Holds the game's activity (see ComboApplication). */
public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private Activity activity;

    public static SDKConfig getInstance() { return INSTANCE; }

    public Activity getActivity() { return activity; }

    public void setActivity(Activity activity) { this.activity = activity; }
}
