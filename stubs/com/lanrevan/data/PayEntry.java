// Stand-in for the renamed LanreVan (BluePay) payment SDK: what a payment page pays.
package com.lanrevan.data;

import java.io.Serializable;

public class PayEntry implements Serializable {
    private final String publisher, price, transactionId, propsName, msisdn, customId, currency;

    public PayEntry(String publisher, String price, String transactionId, String propsName, String msisdn,
                    String customId, String currency) {
        this.publisher = publisher;
        this.price = price;
        this.transactionId = transactionId;
        this.propsName = propsName;
        this.msisdn = msisdn;
        this.customId = customId;
        this.currency = currency;
    }

    public String getPublisher() { return publisher; }
    public String getPrice() { return price; }
    public String getTransactionId() { return transactionId; }
    public String getPropsName() { return propsName; }
    public String getMsisdn() { return msisdn; }
    public String getCustomId() { return customId; }
    public String getCurrency() { return currency; }
}
