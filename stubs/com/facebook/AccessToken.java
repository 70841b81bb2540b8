// Stand-in for the Facebook SDK's AccessToken: the session token of the logged-in user; the current
// one is set only by a login a test or the example completed.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;
    private final Date lastRefresh = new Date();

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getToken() { return token; }

    public String getUserId() { return userId; }

    public Date getLastRefresh() { return lastRefresh; }

    /**
     * This returns the token's expiry; Facebook's AccessToken keeps a separate data-access expiry.
     */
    public Date getDataAccessExpirationTime() { return expires; }

    public boolean isExpired() { return expires != null && new Date().after(expires); }
}
