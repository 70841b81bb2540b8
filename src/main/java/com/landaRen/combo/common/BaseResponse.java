/*
 * Gson fills this envelope from the server's JSON, mapping the "retcode" key onto retCode. Success
 * means retcode 0, and ComboNetClient checks isSuccess before handing data to a callback.
 */
package com.landaren.combo.common;

import com.google.gson.annotations.SerializedName;

/** The servers' reply envelope: retcode 0 is success, message, and the data. */
public class BaseResponse<T> {
    @SerializedName("retcode")
    private int retCode;
    private String message;
    private T data;

    public boolean isSuccess() {
        return retCode == 0;
    }

    public int getRetCode() {
        return retCode;
    }

    public String message() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{retcode=" + retCode + ", message=" + message + ", data=" + data + "}";
    }
}
