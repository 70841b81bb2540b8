/*
 * Keeps the SDK's open activities by name in one process-wide registry. Screens register through
 * setActivity and leave through onDestroy, and the empty listener runs when the last one leaves.
 * clear() finishes every screen and relies on each screen's onDestroy to unregister it.
 */
package com.landaRen.support.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK's open screens by name; tells a listener when the last one is gone. */
public class ActivityManager {
    public interface OnActivityListener {
        void onActivityEmpty();
    }

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Map<String, Activity> activities = new LinkedHashMap<>();
    private OnActivityListener emptyListener;

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void setActivityEmptyListener(OnActivityListener listener) {
        emptyListener = listener;
    }

    public synchronized void setActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public void onDestroy(String name, Activity activity) {
        boolean empty;
        synchronized (this) {
            // Only the instance currently registered under the name may remove the entry. A stale
            // activity destroyed after its replacement registered therefore leaves the entry
            // alone.
            if (activities.get(name) != activity) return;
            activities.remove(name);
            empty = activities.isEmpty();
        }
        // The listener runs outside the lock, so it can call back into this manager.
        if (empty && emptyListener != null) emptyListener.onActivityEmpty();
    }

    /** Finishes every registered screen; each leaves the list through its onDestroy. */
    public void clear() {
        ArrayList<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities.values());
        }
        for (Activity a : open) {
            if (a != null && !a.isFinishing()) a.finish();
        }
    }
}
