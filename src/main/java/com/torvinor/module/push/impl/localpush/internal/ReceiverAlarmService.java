/*
 * Started with an intent that carries a scheduled entity, it works on a worker thread: it unpacks
 * the entity, removes its id from the alarm store, forwards the message to the callback if the app
 * is in the foreground, and posts the notification. Tapping the notification sends a one-shot
 * broadcast to NotificationReceiver carrying the same entity, so both classes share the bundle key
 * "bundle", the entity key "entity" and the package-equality check.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.NotifyUtils;
import com.torvinor.module.push.PushUtils;
import com.torvinor.module.push.impl.localpush.LocalPushManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ReceiverAlarmService extends Service {

    // Looked up by name by the hotfix runtime
    public static RuntimeDirector m__m;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (int) runtimeDirector.invocationDispatch(1, this, new Object[]{intent, flags, startId});
        }
        // A sticky restart after the process was killed delivers a null intent, and then there is
        // no entity to show.
        if (intent == null) {
            return START_STICKY;
        }


        // The work runs off the main thread. The anonymous Runnable has its own director field and
        // uses index 0, separate from the service's indexes.
        new Thread(new Runnable() {
            // Looked up by name by the hotfix runtime
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                MessageEntity entity = (MessageEntity) intent.getBundleExtra("bundle").getSerializable("entity");
                ComboLog.d("receiver onStartCommand:" + entity.toString());
                ComboLog.d("del id " + entity.getId());
                // The id is removed from the store before the notification is shown, so it is gone
                // even if showing fails later.
                LocalAlarmManager.getInstance(getApplicationContext()).delIds(entity.getId());

                ComboLog.d("还剩的id:" + DiskCache.getInner(ReceiverAlarmService.this));
                // The callback gets the message directly only when the app is visible; otherwise
                // the notification alone tells the user.
                if (PushUtils.isMainActivityAlive(ReceiverAlarmService.this) && PushUtils.isAppForeground(ReceiverAlarmService.this)) {
                    if (LocalPushManager.getInstance().getCallback() != null) {
                        LocalPushManager.getInstance().getCallback().onReceiveForwardTime(entity.toJson());
                    }
                }

                PendingIntent pendingIntent = getPendingIntent(entity);
                if (pendingIntent != null) {
                    try {
                        NotifyUtils.show(getApplicationContext(), (int) entity.getId(), entity.getTitle(), entity.getContent(), true, entity.getSoundName(), entity.getSmallIconPath(),
                                entity.getLargeIconPath(), pendingIntent);
                    } catch (Exception e) {
                        ComboLog.e("show notification error", e);
                    }
                }
            }
        }).start();


        return START_STICKY;
    }

    private PendingIntent getPendingIntent(MessageEntity entity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (PendingIntent) runtimeDirector.invocationDispatch(2, this, new Object[]{entity});
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        intent.putExtra("bundle", bundle);
        intent.setClass(getApplicationContext(), NotificationReceiver.class);
        // setPackage is what lets the intent pass NotificationReceiver's package-equality check.
        intent.setAction(getPackageName() + ".localpush");
        intent.setPackage(getPackageName());

        // The entity id, narrowed to int, serves as both this request code and the notification
        // id, so different ids get separate pending intents instead of replacing each other.
        // FLAG_ONE_SHOT lets a tap fire only once, and FLAG_IMMUTABLE keeps the extras fixed.
        return PendingIntent.getBroadcast(this, (int) entity.getId(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (IBinder) runtimeDirector.invocationDispatch(0, this, new Object[]{intent});
        }
        return null;
    }
}
