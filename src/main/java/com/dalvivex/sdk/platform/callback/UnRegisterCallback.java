/*
 * Declares only a success notification, with no failure or cancel method.
 */
package com.dalvivex.sdk.platform.callback;

public interface UnRegisterCallback {

    /**
     * 解除绑定成功
     */
    void onSuccess();
}
