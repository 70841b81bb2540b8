// Stand-in for the Geetest captcha SDK (not on Maven Central): only the members the tree calls.
package com.geetest.sdk;

public class GT3ErrorBean {
    public final String errorCode;
    public final String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) { this.errorCode = errorCode; this.errorDesc = errorDesc; }

    @Override public String toString() { return "GT3ErrorBean{" + errorCode + ", " + errorDesc + "}"; }
}
