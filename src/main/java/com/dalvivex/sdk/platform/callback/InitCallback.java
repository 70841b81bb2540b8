/*
 * Reports the outcome of initialization: plain success, or failure with a message.
 */
package com.dalvivex.sdk.platform.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(String msg);
}
