// Stand-in for Firebase Messaging: hands out this install's token as a finished task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    /** When a test sets it, token requests fail with it (as with no network); none by default. */
    public static volatile Exception tokenError;

    public static FirebaseMessaging getInstance() { return instance; }

    public Task<String> getToken() {
        return tokenError != null ? new Task<>(null, tokenError) : new Task<>(FirebaseInstanceId.getInstance().getToken(), null);
    }
}
