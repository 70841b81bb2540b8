// Stand-in for Google Play services' GoogleSignInClient: silent sign-in gives the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Only the last account signed in here counts; Play services' silentSignIn may still be pending
 * and can refresh the account.
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) { this.options = options; }

    public Intent getSignInIntent() {
        GoogleSignIn.lastOptions = options;
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount a = GoogleSignIn.lastSignedIn;
        return a != null ? new Task<>(a, null)
                : new Task<>(null, new ApiException(GoogleSignIn.SIGN_IN_REQUIRED, "sign in required"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return new Task<>(null, null);
    }
}
