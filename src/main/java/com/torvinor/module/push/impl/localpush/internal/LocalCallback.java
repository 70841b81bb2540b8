/*
 * Listener for local push events: entity JSON handed back to the app, and the success or failure
 * of adding, deleting and clearing alarms.
 */
package com.torvinor.module.push.impl.localpush.internal;

public interface LocalCallback {
    void onReceiveBackApp(String json);

    void onReceiveForwardTime(String json);

    void onReceiveForwardApp(String json);

    void onAddSuccess(long id);

    void onAddFailed(long id, String error);

    void onDelSuccess(long id);

    void onDelFailed(long id, String error);

    void onClearSuccess();

    void onClearFailed(String error);
}
