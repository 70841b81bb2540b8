// Stand-in for Firebase Messaging: the service FCM delivers to; a started intent with action
// com.google.firebase.MESSAGING_EVENT becomes onMessageReceived, com.google.firebase.messaging.NEW_TOKEN
// (extra "token") becomes onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {}

    public void onDeletedMessages() {}

    public void onNewToken(String token) {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        // Main thread here; FCM calls this on a background thread.
        if ("com.google.firebase.MESSAGING_EVENT".equals(action)) onMessageReceived(new RemoteMessage(intent.getExtras()));
        else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) onNewToken(intent.getStringExtra("token"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
