package com.torvinor.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.landaren.combo.framework.ActivityStatus;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.LifecycleManager;
import com.landaren.combo.framework.LifecycleObservable;
import com.torvinor.framework.base.SDKConfig;

/**
 * The host app's Application: keeps the context and the current activity, takes the first
 * activity as the game's (SDKConfig), and passes the game activity's lifecycle to
 * LifecycleManager and foreground/background to LifecycleObservable.
 */
public class ComboApplication extends Application {
    /** Also read as fields (Kotlin property form); the getters are the same values. */
    public static Context context;
    public static Activity currentActivity;
    private static int started;

    public static Context getContext() { return context; }

    public static Activity getCurrentActivity() { return currentActivity; }

    /** Closes the SDK screen in front; the game's own activity stays. */
    public static void finishCurrentSDKActivity() {
        Activity activity = currentActivity;
        if (activity != null && activity != SDKConfig.getInstance().getActivity()) activity.finish();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                LifecycleManager.INSTANCE.notifyActivityStatus(ActivityStatus.ON_CONFIGURATION_CHANGED);
            }

            @Override
            public void onLowMemory() {
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private void game(Activity activity, ActivityStatus status) {
                if (activity == SDKConfig.getInstance().getActivity()) LifecycleManager.INSTANCE.notifyActivityStatus(status);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                if (SDKConfig.getInstance().getActivity() == null) {
                    SDKConfig.getInstance().setActivity(activity);
                    ComboInternal.INSTANCE.onGameActivityInit();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) LifecycleObservable.INSTANCE.notifyForeground(true);
                game(activity, ActivityStatus.ON_START);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                game(activity, ActivityStatus.ON_RESUME);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                game(activity, ActivityStatus.ON_PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) LifecycleObservable.INSTANCE.notifyForeground(false);
                game(activity, ActivityStatus.ON_STOP);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                game(activity, ActivityStatus.ON_DESTROY);
                if (activity == currentActivity) currentActivity = null;
                if (activity == SDKConfig.getInstance().getActivity()) SDKConfig.getInstance().setActivity(null);
            }
        });
        ComboInternal.INSTANCE.init(this);
    }
}
