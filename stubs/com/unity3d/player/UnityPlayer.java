// Stand-in for Unity's com.unity3d.player.UnityPlayer (the game engine host): keeps the activity the
// host runs in and records the messages the SDK sends to the game's objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as {object name, method name, message}, in the order sent. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    /**
     * Only records the call, unlike Unity, which delivers the message to that method on the named
     * object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
    }
}
