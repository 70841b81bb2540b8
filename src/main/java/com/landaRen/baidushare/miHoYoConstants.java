/*
 * Result codes sent to Unity as message strings, plus the log tag that Utils.logDebug uses.
 */
package com.landaRen.baidushare;

public class miHoYoConstants {
    public static final String LOG_TAG = "miHoYo";

    // 成功
    public static final String RESPONSE_SUCCESS = "1";

    // 失败
    public static final String RESPONSE_FAIL = "0";

    // 用户取消
    public static final String RESPONSE_CANCEL = "2";

    // 未知结果
    public static final String RESPONSE_UNKNOWN = "3";
}
