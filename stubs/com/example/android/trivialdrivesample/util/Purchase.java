// Stand-in for the old in-app billing helper (com.example.android.trivialdrivesample.util): a purchase as Play
// returned it (its JSON and signature).
package com.example.android.trivialdrivesample.util;

public class Purchase {
    final com.android.billingclient.api.Purchase play;

    Purchase(com.android.billingclient.api.Purchase play) { this.play = play; }

    public String getOrderId() { return play.getOrderId(); }

    public String getOriginalJson() { return play.getOriginalJson(); }

    public String getSignature() { return play.getSignature(); }

    @Override public String toString() { return "PurchaseInfo:" + play.getOriginalJson(); }
}
