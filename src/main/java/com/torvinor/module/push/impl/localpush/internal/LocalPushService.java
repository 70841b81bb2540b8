/*
 * Runs a started, non-bindable service that moves itself to the foreground as soon as it is
 * created and asks the system to restart it if it is killed. On Android 8.0 and later, the silent
 * channel named by getChannel is created before the notification is built. Each method first reads
 * the shared static director, and when that director reports a redirect for the method's index, it
 * forwards the call and skips its own body.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class LocalPushService extends Service {

    /**
     * This is the notification id passed to startForeground, and the platform requires it to be
     * nonzero.
     */
    public static final int NOTICE_ID = 10;

    // Looked up by name by the hotfix runtime
    public static RuntimeDirector m__m;

    public LocalPushService() {
    }

    @Override
    public void onCreate(){
        RuntimeDirector runtimeDirector = m__m;
        // Each method in this class uses its own redirect index: 0 onBind, 1 onCreate, 2
        // onStartCommand, 3 initChannel, 4 onDestroy, 5 getChannel.
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }
        super.onCreate();
        ComboLog.d("start local push service");
        NotificationManager nm;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel has to exist before startForeground posts to it, and the builder below
            // uses the same channel id.
            initChannel();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannel());
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // With no manager, the method returns before startForeground and leaves the service in
            // the background.
            if (nm == null) {
                ComboLog.e("NotificationManager is null");
                return;
            }
            builder.setContentTitle("消息");
            builder.setContentText("您设置了一个定时任务");
            startForeground(NOTICE_ID, builder.build());
        } else {
            //8.0以下设置方法
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(getApplicationInfo().name);
            startForeground(NOTICE_ID, builder.build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (int)runtimeDirector.invocationDispatch(2, this, new Object[]{intent, flags, startId});
        }
        if (null != intent) {
            MessageEntity messageEntity = (MessageEntity) intent.getBundleExtra("bundle").getSerializable("entity");
        }
        // START_STICKY asks the system to recreate the service after it is killed and to call this
        // method again with a null intent, which the check above handles.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (IBinder)runtimeDirector.invocationDispatch(0, this, new Object[]{intent});
        }
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void initChannel() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getChannel(), getChannel(), NotificationManager.IMPORTANCE_DEFAULT);
            // Clearing the sound makes notifications on this channel silent. An app cannot change
            // a channel's sound after creation, so a channel that already exists keeps its old
            // setting.
            notificationChannel.setSound(null, null);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
            return;
        }
        super.onDestroy();
        ComboLog.d("onDestroy");
    }

    private String getChannel() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (String)runtimeDirector.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        return "local push";
    }
}
