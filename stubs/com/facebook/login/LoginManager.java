// Stand-in for the Facebook SDK's LoginManager: no Facebook app here. The login screen's answer is the
// token a test or the example put in pendingToken; a cancelled result or none ends in onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static final LoginManager INSTANCE = new LoginManager();

    public AccessToken pendingToken;
    private final Set<String> requested = new HashSet<>();

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) manager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            AccessToken t = pendingToken;
            pendingToken = null;
            if (resultCode == Activity.RESULT_OK && t != null) {
                AccessToken.setCurrentAccessToken(t);
                callback.onSuccess(new LoginResult(t, new HashSet<>(requested), new HashSet<>()));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onError(new FacebookException("login returned no access token"));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void unregisterCallback(CallbackManager manager) {
        ((CallbackManager.Impl) manager).register(LOGIN_REQUEST_CODE, null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested.clear();
        requested.addAll(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() { AccessToken.setCurrentAccessToken(null); }
}
