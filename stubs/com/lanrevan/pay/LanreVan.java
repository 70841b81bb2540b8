// Stand-in for the renamed LanreVan (BluePay) payment SDK: the pay calls. Bank payments open the SDK's bank page
// (com.lanrevan.ui.BankActivity), which reports the result; no other channel can be paid here, so those
// calls answer unpaid at once.
package com.lanrevan.pay;

import android.app.Activity;
import android.content.Intent;

import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.PayEntry;

public class LanreVan {
    private static final LanreVan instance = new LanreVan();
    public static boolean landscape, showCardLoading, showResult;

    public static LanreVan getInstance() { return instance; }

    public static void setLandscape(boolean v) { landscape = v; }

    public static void setShowCardLoading(boolean v) { showCardLoading = v; }

    public static void setShowResult(boolean v) { showResult = v; }

    public void payByBank(Activity activity, String transactionId, String currency, String price, String propsName,
                          String publisher, boolean showDialog, IPayCallback callback) {
        BlueManager.current = callback;
        if (!"vnbank".equalsIgnoreCase(publisher) && !"idbank".equalsIgnoreCase(publisher)) {
            unpaid(callback, price, propsName, publisher);
            return;
        }
        PayEntry entry = new PayEntry(publisher, price, transactionId, propsName, "", "", currency);
        activity.startActivity(new Intent().setClassName(activity, "com.lanrevan.ui.BankActivity").putExtra("entry", entry));
    }

    public void payByWallet(Activity activity, String customId, String transactionId, String currency, String price,
                            String propsName, String publisher, String scheme, boolean showDialog, IPayCallback callback) {
        unpaid(callback, price, propsName, publisher);
    }

    public void payByOffline(Activity activity, String transactionId, String customId, String currency, String price,
                             String propsName, String publisher, boolean showDialog, IPayCallback callback) {
        unpaid(callback, price, propsName, publisher);
    }

    public void payBySMSV2(Activity activity, String transactionId, String smsId, String price, int type,
                           String propsName, String telco, boolean showDialog, IPayCallback callback) {
        unpaid(callback, price, propsName, "sms");
    }

    public void payByCashcard(Activity activity, String customId, String transactionId, String publisher,
                              String cardNo, String serialNo, String price, IPayCallback callback) {
        unpaid(callback, price, "", publisher);
    }

    private static void unpaid(IPayCallback callback, String price, String propsName, String publisher) {
        callback.onFinished(new BlueMessage(400, "payment channel not available", price, propsName, publisher, null));
    }
}
