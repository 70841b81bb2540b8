// Stand-in for the device's credential service (android.credentials.CredentialManager, which androidx.credentials
// calls on Android 14 and later), as a Robolectric shadow registered in src/test/resources/robolectric.properties.
// No Google account here: a request for a Google id token gets the token a test or the example put in
// pendingGoogleIdToken (once); without one, or for any other credential, the user cancels. Clearing the
// credential state always succeeds.
package com.landaren.stubdevice;

import android.content.Context;
import android.credentials.ClearCredentialStateException;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

@Implements(value = CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {
    /** The Google id token of the account the user picks next. */
    public static volatile String pendingGoogleIdToken;

    /**
     * Shows no picker and ignores cancel; the real CredentialManager shows one and honours cancel.
     */
    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancel, Executor executor,
                                 OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        String token = pendingGoogleIdToken;
        pendingGoogleIdToken = null;
        boolean google = false;
        for (CredentialOption option : request.getCredentialOptions())
            google |= GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType());
        if (google && token != null) {
            Credential picked = new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, new GoogleIdTokenCredential(token).getData());
            executor.execute(() -> callback.onResult(new GetCredentialResponse(picked)));
        } else {
            executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_USER_CANCELED, "user cancelled")));
        }
    }

    @Implementation
    protected void clearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancel, Executor executor,
                                        OutcomeReceiver<Void, ClearCredentialStateException> callback) {
        // Clears nothing; the real call has providers clear their state.
        executor.execute(() -> callback.onResult(null));
    }
}
