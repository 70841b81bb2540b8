// Stand-in for Google Play Billing (com.android.billingclient):  the in-app message listener.
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult result);
}
