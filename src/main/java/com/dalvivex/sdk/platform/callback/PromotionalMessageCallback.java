/*
 * Tells the caller to open the store, take no action, or handle an error message.
 */
package com.dalvivex.sdk.platform.callback;

public interface PromotionalMessageCallback {

    /**
     * 跳转至商店
     */
    void navigateToStore();

    /**
     * 非商店跳转
     */
    void noActionNeeded();

    /**
     * 错误
     */
    void onError(String msg);
}
