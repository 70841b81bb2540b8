// Stand-in for the renamed LanreVan (BluePay) payment SDK: hands a page's result to the current payment's callback.
package com.lanrevan.core.pay;

import com.lanrevan.data.Billing;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.IPayCallback;

public class BlueManager {
    public static IPayCallback current;

    public static class ExecuteCallback {
        public void a(int payType, int code, int flag, Billing billing) {
            IPayCallback cb = current;
            if (cb != null) {
                cb.onFinished(new BlueMessage(code, billing.desc, String.valueOf(billing.price), billing.propsName,
                        billing.cpPayType, null));
            }
        }
    }

    public static final ExecuteCallback mExecuteCallback = new ExecuteCallback();
}
