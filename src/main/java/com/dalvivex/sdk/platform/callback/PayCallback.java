package com.dalvivex.sdk.platform.callback;

import java.io.Serializable;

/**
 * Serializable so the callback can be carried with a payment request, for example inside an
 * Intent. Every outcome carries the order id. Unknown means the result could not be confirmed.
 */
public interface PayCallback extends Serializable {
    /**
     * 支付成功
     * 
     * @param orderId 订单号
     */
    void onSuccess(String orderId);

    /**
     * 支付失败
     * 
     * @param errorCode 错误码
     * @param msg       错误描述
     * @param orderId   订单号
     */
    void onFailed(int errorCode, String msg, String orderId);

    /**
     * 支付结果未知
     * 
     * @param orderId 订单号
     */
    void onUnknown(String orderId);

    /**
     * 支付被取消
     * 
     * @param orderId 订单号
     */
    void onCancel(String orderId);
}
