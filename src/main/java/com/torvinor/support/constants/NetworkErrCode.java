package com.torvinor.support.constants;

/**
 * Codes are strings: "0" is no error and every failure is negative.
 */
public enum NetworkErrCode {
    NO_ERROR("0"),
    ROUTE_EXCEPTION("-1"),
    HOST_EXCEPTION("-2"),
    TIMEOUT_EXCEPTION("-3"),
    IO_EXCEPTION("-4"),
    UNKONOWN_EXCEPTION("-5"),
    DOMAIN_EXCEPTION("-6");

    private final String code;

    NetworkErrCode(String code) { this.code = code; }

    public String getCode() { return code; }
}
