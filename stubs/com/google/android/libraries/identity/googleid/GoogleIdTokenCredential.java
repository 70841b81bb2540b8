// Stand-in for Google's googleid library: the Google id token credential a provider hands back
// (built by a test or the example from the token it chose).
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN = "id_token";

    private final String idToken;

    public GoogleIdTokenCredential(String idToken) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, bundleOf(idToken));
        this.idToken = idToken;
    }

    private static Bundle bundleOf(String idToken) {
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_ID_TOKEN, idToken);
        return b;
    }

    public String getIdToken() { return idToken; }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String token = data.getString(BUNDLE_KEY_ID_TOKEN);
        if (token == null) throw new IllegalArgumentException("no Google id token in the credential data");
        return new GoogleIdTokenCredential(token);
    }
}
