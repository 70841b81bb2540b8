// Stand-in for Google's AdWords conversion tracking SDK: keeps the click referrer of the deep link
// that opened the app (its "referrer" query value, else the whole link) in shared preferences, where
// a later conversion report would read it; a missing link is ignored. Nothing is sent.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

public class AdWordsConversionReporter {
    public static final String PREFS = "google_conversion_referrer";

    public static void registerReferrer(Context context, Uri uri) {
        if (uri == null) return;
        String referrer = uri.isHierarchical() ? uri.getQueryParameter("referrer") : null;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer != null ? referrer : uri.toString()).apply();
    }
}
