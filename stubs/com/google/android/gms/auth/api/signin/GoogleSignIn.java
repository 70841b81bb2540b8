// Stand-in for Google Play services' GoogleSignIn: no Google account here. A test or the example sets
// the account the user picks (pendingAccount); without one, sign-in ends as cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInAccount pendingAccount;
    static GoogleSignInAccount lastSignedIn;
    static GoogleSignInOptions lastOptions;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount picked = pendingAccount;
        pendingAccount = null;
        if (data == null || picked == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        GoogleSignInOptions o = lastOptions != null ? lastOptions : GoogleSignInOptions.DEFAULT_SIGN_IN;
        lastSignedIn = new GoogleSignInAccount(o.serverClientId != null ? picked.getIdToken() : null,
                o.email ? picked.getEmail() : null);
        return new Task<>(lastSignedIn, null);
    }
}
