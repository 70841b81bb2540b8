/*
 * Notifies whether a user data update succeeded or failed, without passing any details.
 */
package com.dalvivex.sdk.platform.callback;

public interface UpdateUserDataCallback {

    /**
     * userData更新成功
     */
    void onSuccess();

    /**
     * userData更新失败
     */
    void onFailed();
}
