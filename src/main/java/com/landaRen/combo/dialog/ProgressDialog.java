/*
 * A non-cancellable loading dialog that records, for each activity, which instance is showing, so
 * that getShowing lets other code find it and then reuse or dismiss it. The registry is a
 * WeakHashMap keyed by activity, so an entry does not keep an activity from being collected.
 */
package com.landaren.combo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.WeakHashMap;

/** A loading dialog: a spinner and a line of text. */
public class ProgressDialog extends Dialog {
    private static final WeakHashMap<Activity, ProgressDialog> showing = new WeakHashMap<>();
    private final Activity activity;
    private final TextView text;

    public ProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.addView(new ProgressBar(activity));
        text = new TextView(activity);
        root.addView(text);
        setContentView(root);
        setCancelable(false);
    }

    public static ProgressDialog getShowing(Activity activity) {
        return activity == null ? null : showing.get(activity);
    }

    public void setLoadingText(String loadingText) {
        text.setText(loadingText);
    }

    public Activity getSdkRelatedActivity() {
        return activity;
    }

    @Override
    public void show() {
        super.show();
        showing.put(activity, this);
    }

    @Override
    public void dismiss() {
        // Removes the entry only if it still points at this dialog, so dismissing an older dialog
        // does not drop a newer one shown on the same activity.
        if (showing.get(activity) == this) showing.remove(activity);
        super.dismiss();
    }
}
