// Stand-in for the renamed LanreVan (BluePay) payment SDK: its logger.
package com.lanrevan.b.c;

import android.util.Log;

public class c {
    public static void c(String msg) {
        Log.i("LanreVan", msg);
    }
}
