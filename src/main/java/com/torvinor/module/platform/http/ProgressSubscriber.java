/*
 * Ties a platform ProgressDialog to a request: onStart shows it, and the first of onNext, onError
 * or onCompleted dismisses it before the parent's handling runs.
 */
package com.torvinor.module.platform.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.torvinor.openapi.ComboApplication;

/** A SimpleSubscriber that shows a progress dialog on the current activity while the request runs. */
public abstract class ProgressSubscriber<T> extends SimpleSubscriber<T> {
    private ProgressDialog dialog;

    /** The dialog's text. */
    public String getNoticeText() {
        return "";
    }

    @Override
    public void onStart() {
        Activity activity = ComboApplication.getCurrentActivity();
        // With no live activity, no dialog is shown, and dismiss() then has nothing to do.
        if (activity == null || activity.isFinishing()) return;
        dialog = ProgressDialog.show(activity, null, getNoticeText());
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Clearing the field turns the later terminal calls into no-ops.
        dialog = null;
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onNext(T t) {
        dismiss();
        super.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        super.onError(e);
    }
}
