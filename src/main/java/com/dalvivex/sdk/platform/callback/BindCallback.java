package com.dalvivex.sdk.platform.callback;

/**
 * Receives the result of an account bind. Exactly one method is expected per request.
 */
public interface BindCallback {

    /**
     * 绑定成功
     */
    void onSuccess(String accountId, String accountType, String extra);

    /**
     * 绑定失败
     * @param msg 失败原因
     */

    void onFailed(String msg);
}
