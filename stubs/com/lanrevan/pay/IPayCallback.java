// Stand-in for the renamed LanreVan (BluePay) payment SDK: payment result callback.
package com.lanrevan.pay;

public abstract class IPayCallback {
    public abstract void onFinished(BlueMessage msg);

    public abstract String onPrepared();
}
