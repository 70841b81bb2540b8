/*
 * Handles the broadcast fired when a user taps a local push notification. It clears the
 * notifications already shown, tells the registered callback about the tapped message when the
 * main activity is alive, and then launches the app's launcher activity with the message attached.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.NotifyUtils;
import com.torvinor.module.push.PushUtils;
import com.torvinor.module.push.impl.localpush.LocalPushManager;
import com.torvinor.support.base.utils.ActivityUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class NotificationReceiver extends BroadcastReceiver {

    // Looked up by name by the hotfix runtime
    public static RuntimeDirector m__m;

    @Override
    public void onReceive(Context context, Intent intent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{context, intent});
            return;
        }
        ComboLog.v("receive message");

        // Only intents explicitly addressed to this app's package pass this check; an intent with
        // no package gives null here and is ignored.
        if (context.getPackageName().equals(intent.getPackage())) {

            //先取消一波弹窗
            NotifyUtils.clearNotification(context);

            ComboLog.v("package name is " + context.getPackageName() + " | " + intent.getPackage());
            boolean isActivityAlive = false;
            MessageEntity msg = null;
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                msg = (MessageEntity) bundle.getSerializable("entity");
                isActivityAlive = PushUtils.isMainActivityAlive(context);
                // The callback is reached only when the main activity exists, the bundle held an
                // entity and a callback is registered. Whether the app is in the foreground or
                // background decides which callback method receives the JSON.
                if (isActivityAlive && msg != null && LocalPushManager.getInstance().getCallback() != null) {
                    if (PushUtils.isAppForeground(context)) {
                        LocalPushManager.getInstance().getCallback().onReceiveForwardApp(msg.toJson());
                    } else {
                        LocalPushManager.getInstance().getCallback().onReceiveBackApp(msg.toJson());
                    }
                }
            }

            Class<?> launcher = ActivityUtils.INSTANCE.getLauncherActivity(context);
            ComboLog.v("launcher "+ launcher);
            if (launcher != null) {
                Intent main = new Intent(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                main.setClass(context, launcher);
                main.putExtra("push_message", true);
                // msg is null when the intent carried no bundle or no entity, so the started
                // activity can receive a null entity extra.
                main.putExtra("entity", msg);
                // Both branches include FLAG_ACTIVITY_NEW_TASK, which is required when starting
                // from the application context. With a live activity, its task is brought forward
                // as it is; otherwise CLEAR_TOP removes any activities above an existing launcher
                // instance.
                if (isActivityAlive) {
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.getApplicationContext().startActivity(main);
            }
        }
    }

}
