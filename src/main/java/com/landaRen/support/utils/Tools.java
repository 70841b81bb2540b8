/*
 * Static helpers: one hides the soft keyboard for an activity, and the other builds a canonical
 * parameter string and signs it through HMACUtils.
 */
package com.landaRen.support.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.TreeMap;

public class Tools {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still names the activity's window,
        // so the hide request still applies.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** HMAC-SHA256 over "k1=v1&k2=v2..." in ascending key order (null values skipped), keyed with the app key. */
    public static String sign(Map<String, ?> params, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {b=2, a=1, c=null} becomes "a=1&b=2"
        // whatever the input map's order.
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return HMACUtils.sha256HMAC(sb.toString(), key);
    }
}
