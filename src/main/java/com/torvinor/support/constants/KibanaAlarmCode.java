package com.torvinor.support.constants;

/**
 * 0 is success; -1xxx are network failures and -2xxx goods or order failures.
 */
public enum KibanaAlarmCode {
    CODE_SUCCESS(0),
    CODE_NET_4XX(-1001),
    CODE_NET_5XX(-1002),
    CODE_NET_OTHER(-1003),
    CODE_NET_EXCEPTION(-1004),
    CODE_GET_CHANNEL_PRODUCT_FAILED(-2001),
    CODE_GOODS_PLAT_REQUEST_FAILED(-2002),
    CODE_GOODS_PLAT_CREATE_ORDER_FAILED(-2003);

    private final int code;

    KibanaAlarmCode(int code) { this.code = code; }

    public int getCode() { return code; }
}
