package com.landaren.combo.support;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torvinor.openapi.ComboApplication;

/** Short toasts on the main thread, from any thread. */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(CharSequence msg) {
        // Posted even when already on the main thread, so the toast appears only after the current
        // message finishes.
        MAIN.post(() -> Toast.makeText(ComboApplication.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
