package com.landaRen.support.http;

/**
 * A server answer with a non-zero retcode. The is... rules name the codes the SDK reacts to;
 * 148/149 (age gate) and -210 (token invalid) are the codes the callers use, the rest are this
 * SDK's pay-server codes (the server stand-in answers with them).
 */
public class APIException extends RuntimeException {
    /**
     * The is... checks below compare code only; describe plays no part.
     */
    public static final int TOKEN_INVALID = -210;
    public static final int TICKET_INVALID = -211;
    public static final int TOKEN_INVALID_WHEN_PAY = 142;
    public static final int PAY_RISK = 143;
    public static final int SPECIFIC_RISK = 144;
    public static final int AI = 145;
    public static final int PAY_LIMIT_JAPAN = 146;
    public static final int AGE_GATE_NEED_VPC = 148;
    public static final int AGE_GATE_RESTRICT = 149;
    public static final int PURCHASE_CANCEL = 150;

    /**
     * The public fields and the getters return the same values.
     */
    public final int code;
    public final String describe;

    public APIException(int code, String describe) {
        // For example, code -210 with describe "x" gives the message "code=-210, x".
        super("code=" + code + ", " + describe);
        this.code = code;
        this.describe = describe;
    }

    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isTokenInvalid() {
        return code == TOKEN_INVALID;
    }

    public boolean isTicketInvalid() {
        return code == TICKET_INVALID;
    }

    public boolean isTokenInvalidWhenPay() {
        return code == TOKEN_INVALID_WHEN_PAY;
    }

    public boolean isPayRisk() {
        return code == PAY_RISK;
    }

    public boolean isSpecificRisk() {
        return code == SPECIFIC_RISK;
    }

    public boolean isAi() {
        return code == AI;
    }

    public boolean isPayLimit4Janpan() {
        return code == PAY_LIMIT_JAPAN;
    }

    public boolean isAgeGateNeedVPC() {
        return code == AGE_GATE_NEED_VPC;
    }

    public boolean isAgeGateRestrict() {
        return code == AGE_GATE_RESTRICT;
    }

    public boolean isPurchaseCancel() {
        return code == PURCHASE_CANCEL;
    }
}
