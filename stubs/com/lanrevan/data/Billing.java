// Stand-in for the renamed LanreVan (BluePay) payment SDK: one payment's outcome as the pages report it.
package com.lanrevan.data;

import android.content.Context;

public class Billing {
    public String desc = "";
    public final String currency, transactionId;
    public final int flag;
    public String cpPayType, propsName = "";
    public int price;

    public Billing(Context context, String currency, int flag, String transactionId) {
        this.currency = currency;
        this.flag = flag;
        this.transactionId = transactionId;
    }

    public void setCPPayType(String type) { cpPayType = type; }

    public void setPrice(int price) { this.price = price; }
}
