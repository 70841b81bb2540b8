// Stand-in for the renamed LanreVan (BluePay) payment SDK: init and the bank page addresses. Pages are served from the
// setting lanrevan.server (default http://127.0.0.1); the product ids come from the app's meta-data.
package com.lanrevan.pay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrevan.interfaceClass.BlueInitCallback;

public class Client {
    public static class BankChargeInfo {
        public String g, h;
    }

    public static final BankChargeInfo m_BankChargeInfo = new BankChargeInfo();
    static Activity activity;
    private static String productId, promotionId;

    static {
        String server = System.getProperty("lanrevan.server", "http://127.0.0.1");
        m_BankChargeInfo.g = server + "/bank/vn";
        m_BankChargeInfo.h = server + "/bank/id";
    }

    public static void init(Activity act, BlueInitCallback callback) {
        if (act == null) {
            callback.initComplete("404", "no activity");
            return;
        }
        activity = act;
        try {
            ApplicationInfo info = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData != null ? info.metaData : new Bundle();
            productId = meta.getString("lanrevan.productId", "");
            promotionId = meta.getString("lanrevan.promotionId", "");
        } catch (PackageManager.NameNotFoundException e) {
            callback.initComplete("500", e.toString());
            return;
        }
        callback.initComplete("200", "init success");
    }

    public static void exit() {
        activity = null;
    }

    public static String getProductId() { return productId; }

    public static String getPromotionId() { return promotionId; }
}
