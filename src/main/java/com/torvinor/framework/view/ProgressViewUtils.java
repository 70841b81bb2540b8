package com.torvinor.framework.view;

import android.app.Activity;

import com.landaren.combo.dialog.ProgressDialog;

public class ProgressViewUtils {
    /** Dismisses the loading dialog showing over the activity, if any. */
    public static void hide(Activity activity) {
        // Does nothing when no loading dialog is showing over this activity.
        ProgressDialog dialog = ProgressDialog.getShowing(activity);
        if (dialog != null) dialog.dismiss();
    }
}
