// Stand-in for Firebase Messaging: a pushed message read from its intent's extras ("from",
// "notification_title", "notification_body"; every other string extra is data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() { return title; }
        public String getBody() { return body; }
    }

    private final Map<String, String> data = new HashMap<>();
    private final String from;
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        from = b.getString("from");
        String title = b.getString("notification_title"), body = b.getString("notification_body");
        notification = title == null && body == null ? null : new Notification(title, body);
        for (String key : b.keySet()) {
            Object v = b.get(key);
            // Data here is every string extra but from and notification_ keys; Firebase instead
            // keeps its reserved google. and gcm. keys out.
            if (v instanceof String && !key.equals("from") && !key.startsWith("notification_")) data.put(key, (String) v);
        }
    }

    public Map<String, String> getData() { return data; }
    public String getFrom() { return from; }
    public Notification getNotification() { return notification; }
}
