// Stand-in for the renamed LanreVan (BluePay) payment SDK: UI helpers (resources by name, loading dialog, toasts).
package com.lanrevan.b.d;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class i {
    private static ProgressDialog loading;

    public static int a(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void a(Activity activity, String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    public static void a(Activity activity, CharSequence title, CharSequence message) {
        d();
        loading = ProgressDialog.show(activity, title, message, true, false);
    }

    public static void d() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    public static int b(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Display name of a channel code: "vnbank" gives "VNBANK". */
    public static String k(String channel) {
        return channel == null ? "" : channel.toUpperCase();
    }
}
