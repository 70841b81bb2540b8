// Stand-in for the old in-app billing helper (com.example.android.trivialdrivesample.util): its asynchronous
// calls, carried out through the Play Billing stand-in's BillingClient (so a purchase is unpaid unless a test
// calls PlayStore.payNext()).
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

    private final BillingClient client;
    private boolean disposed, debug;
    private String tag = "IabHelper";
    private int requestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // base64PublicKey is ignored, so no purchase signature is checked, unlike the sample
        // helper, which verifies each one against it.
        client = BillingClient.newBuilder(context).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
    }

    private static IabResult result(BillingResult r) { return new IabResult(r.getResponseCode(), r.getDebugMessage()); }

    private void log(String msg) { if (debug) Log.d(tag, msg); }

    public void enableDebugLogging(boolean enable, String tag) {
        debug = enable;
        this.tag = tag;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        log("Starting in-app billing setup.");
        client.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult r) { if (!disposed) listener.onIabSetupFinished(result(r)); }

            @Override public void onBillingServiceDisconnected() {}
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) { queryInventoryAsync(false, null, listener); }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), (r, list) -> {
            if (disposed) return;
            if (r.getResponseCode() != 0) { listener.onQueryInventoryFinished(result(r), inv); return; }
            for (com.android.billingclient.api.Purchase p : list) inv.purchases.add(new Purchase(p));
            if (!querySkuDetails || moreSkus == null || moreSkus.isEmpty()) { listener.onQueryInventoryFinished(result(r), inv); return; }
            client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(new ArrayList<>(moreSkus))
                    .setType(BillingClient.SkuType.INAPP).build(), (r2, details) -> {
                if (disposed) return;
                if (details != null) for (com.android.billingclient.api.SkuDetails d : details) inv.skuDetails.add(new SkuDetails(d.getOriginalJson()));
                listener.onQueryInventoryFinished(result(r2), inv);
            });
        });
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.play.getPurchaseToken()).build(),
                (r, token) -> { if (!disposed) listener.onConsumeFinished(purchase, result(r)); });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // There is no check for an operation in flight: a second launch replaces the first
        // listener, where the sample helper throws.
        this.requestCode = requestCode;
        purchaseListener = listener;
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build(), (r, details) -> {
            if (disposed) return;
            if (details == null || details.isEmpty()) { endPurchase(new IabResult(4, "item unavailable: " + sku), null); return; }
            BillingResult launched = client.launchBillingFlow(act, BillingFlowParams.newBuilder().setSkuDetails(details.get(0))
                    .setObfuscatedAccountId(extraData).build());
            if (launched.getResponseCode() != 0) endPurchase(result(launched), null);
        });
    }

    private void onPurchasesUpdated(BillingResult r, List<com.android.billingclient.api.Purchase> list) {
        if (disposed) return;
        endPurchase(result(r), list == null || list.isEmpty() ? null : new Purchase(list.get(0)));
    }

    private void endPurchase(IabResult r, Purchase p) {
        OnIabPurchaseFinishedListener l = purchaseListener;
        purchaseListener = null;
        requestCode = -1;
        log("Purchase finished: " + r);
        if (l != null) l.onIabPurchaseFinished(r, p);
    }

    /** True when requestCode is the one of the purchase in flight (whose result comes from Play's listener). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return purchaseListener != null && requestCode == this.requestCode;
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
        client.endConnection();
    }

    public boolean IsDispose() { return disposed; }
}
