/*
 * Holds the values passed along with a login result. Its fields start as empty strings and false,
 * so a no-argument instance has no null strings, while the six-argument constructor stores its
 * arguments unchanged.
 */
package com.dalvivex.sdk.platform.module.login;

public class LoginCallbackParams {
    public String uid = "";
    public String token = "";
    public boolean isGuest = false;
    public String country = "";
    public boolean isNewRegister = false;
    public String loginMethod = "";

    public LoginCallbackParams() {
    }

    public LoginCallbackParams(String uid, String token, boolean isGuest, String country, boolean isNewRegister, String loginMethod) {
        this.uid = uid;
        this.token = token;
        this.isGuest = isGuest;
        this.country = country;
        this.isNewRegister = isNewRegister;
        this.loginMethod = loginMethod;
    }
}
