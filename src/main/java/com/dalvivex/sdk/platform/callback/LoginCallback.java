/*
 * Reports a login outcome: parameters on success, a message on failure, or a cancellation.
 */
package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.module.login.LoginCallbackParams;

public interface LoginCallback {

    void onSuccess(LoginCallbackParams loginCallbackParams);

    void onFailed(String msg);

    void onCancel();
}
