// Stand-in for Google's googleid library: the Credential Manager option asking for a "Sign in with
// Google" id token for a server client id.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.GetCustomCredentialOption;

public class GetSignInWithGoogleOption extends GetCustomCredentialOption {
    public static final String BUNDLE_KEY_SERVER_CLIENT_ID = "server_client_id";
    public static final String BUNDLE_KEY_NONCE = "nonce";

    GetSignInWithGoogleOption(Bundle data) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data, data, false);
    }

    public static class Builder {
        private final Bundle data = new Bundle();

        public Builder(String serverClientId) { data.putString(BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId); }

        public Builder setNonce(String nonce) { data.putString(BUNDLE_KEY_NONCE, nonce); return this; }

        public GetSignInWithGoogleOption build() { return new GetSignInWithGoogleOption(new Bundle(data)); }
    }
}
