// Stand-in for Google Play Billing (com.android.billingclient): the client. Calls are answered from PlayStore,
// with the listeners called later on the main thread as Play does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState { int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, CLOSED = 3; }

    public @interface FeatureType { String PRODUCT_DETAILS = "fff"; }

    public @interface SkuType { String INAPP = "inapp", SUBS = "subs"; }

    public @interface ProductType { String INAPP = "inapp", SUBS = "subs"; }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /**
     * The context is ignored here, whereas Play's client binds to the Play service through it.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { return this; }

        /**
         * A missing listener is accepted here, unlike Play's builder, which throws
         * IllegalArgumentException.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    private BillingResult ok() { return result(BillingResponseCode.OK, ""); }

    public boolean isReady() { return state == ConnectionState.CONNECTED; }

    public int getConnectionState() { return state; }

    /**
     * Setup always finishes OK here and onBillingServiceDisconnected is never called, unlike Play,
     * where setup can fail and the service can drop.
     */
    public void startConnection(BillingClientStateListener l) {
        state = ConnectionState.CONNECTING;
        main.post(() -> {
            state = ConnectionState.CONNECTED;
            l.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() { state = ConnectionState.CLOSED; }

    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.PRODUCT_DETAILS.equals(feature) ? ok() : result(-2, "feature not supported");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        boolean paid;
        boolean known;
        synchronized (PlayStore.class) {
            paid = PlayStore.payNext;
            PlayStore.payNext = false;
            known = PlayStore.catalogue.containsKey(params.productId);
        }
        if (!known) return result(4, "item unavailable");
        // No purchase screen opens: the result is USER_CANCELED unless PlayStore.payNext() was
        // called, whereas in Play the user decides.
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user canceled"), null);
                return;
            }
            List<Purchase> list = new ArrayList<>();
            list.add(PlayStore.own(params.productId, params.accountId));
            listener.onPurchasesUpdated(ok(), list);
        });
        return ok();
    }

    /**
     * Consume, acknowledge and the queries answer even when the client is not connected, unlike
     * Play, which then answers SERVICE_DISCONNECTED.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean had;
        synchronized (PlayStore.class) {
            had = PlayStore.owned.remove(params.purchaseToken) != null;
            if (had) PlayStore.consumed.add(params.purchaseToken);
        }
        BillingResult r = had ? ok() : result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        boolean had;
        synchronized (PlayStore.class) {
            had = PlayStore.owned.containsKey(params.purchaseToken);
            if (had) PlayStore.acknowledged.add(params.purchaseToken);
        }
        BillingResult r = had ? ok() : result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = SkuType.INAPP.equals(params.productType) ? PlayStore.owned() : new ArrayList<>();
        main.post(() -> l.onQueryPurchasesResponse(ok(), list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        synchronized (PlayStore.class) {
            if (SkuType.INAPP.equals(params.productType)) {
                // Every purchase made is listed, where Play lists only the latest per product.
                for (Purchase p : PlayStore.history) {
                    try { list.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature())); }
                    catch (org.json.JSONException e) { throw new IllegalStateException(e); }
                }
            }
        }
        main.post(() -> l.onPurchaseHistoryResponse(ok(), list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        synchronized (PlayStore.class) {
            for (QueryProductDetailsParams.Product p : params.products) {
                String json = PlayStore.catalogue.get(p.productId);
                try { if (json != null) list.add(new ProductDetails(json)); }
                catch (org.json.JSONException e) { throw new IllegalStateException(e); }
            }
        }
        main.post(() -> l.onProductDetailsResponse(ok(), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        synchronized (PlayStore.class) {
            for (String id : params.skus) {
                String json = PlayStore.catalogue.get(id);
                try { if (json != null) list.add(new SkuDetails(json)); }
                catch (org.json.JSONException e) { throw new IllegalStateException(e); }
            }
        }
        main.post(() -> l.onSkuDetailsResponse(ok(), list));
    }

    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener l) {
        if (!isReady()) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        InAppMessageResult answer;
        synchronized (PlayStore.class) {
            PlayStore.messagesShown.addAll(params.categories);
            answer = new InAppMessageResult(PlayStore.inAppMessageCode, PlayStore.inAppMessageToken);
            PlayStore.inAppMessageNext(0, null);
        }
        main.post(() -> l.onInAppMessageResponse(answer));
        return ok();
    }
}
