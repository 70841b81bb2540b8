package com.landaren.combo.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvinor.openapi.ComboApplication;

/** A short toast over the current activity (else the application), shown on the main thread. */
public class ToastUtils {
    public static void show(String text) {
        if (TextUtils.isEmpty(text)) return;
        Context context = ComboApplication.getCurrentActivity() != null ? ComboApplication.getCurrentActivity() : ComboApplication.getContext();
        if (context == null) return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
