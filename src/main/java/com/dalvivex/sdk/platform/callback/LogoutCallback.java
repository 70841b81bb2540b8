/*
 * Reports the outcome of logout: plain success, or failure with a message.
 */
package com.dalvivex.sdk.platform.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailed(String msg);
}
