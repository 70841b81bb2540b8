// Stand-in for the old in-app billing helper (com.example.android.trivialdrivesample.util): what a query found,
// the player's unconsumed purchases and the asked products' details.
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    final List<Purchase> purchases = new ArrayList<>();
    final List<SkuDetails> skuDetails = new ArrayList<>();

    public List<Purchase> getAllPurchases() { return new ArrayList<>(purchases); }

    public List<SkuDetails> getAllSkuDetails() { return new ArrayList<>(skuDetails); }
}
