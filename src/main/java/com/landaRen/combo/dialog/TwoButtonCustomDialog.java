/*
 * A dialog whose content is a TwoButtonCustomDialogLayout built from the listener, title, message
 * and the two button texts; the layout field gives callers its views.
 */
package com.landaren.combo.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.landaren.combo.views.TwoButtonCustomDialogLayout;

public class TwoButtonCustomDialog extends Dialog {
    public final TwoButtonCustomDialogLayout layout;

    public TwoButtonCustomDialog(Activity activity, TwoButtonCustomDialogLayout.OnClickListener listener, String title,
                                 String message, String leftText, String rightText) {
        super(activity);
        layout = new TwoButtonCustomDialogLayout(activity, listener, title, message, leftText, rightText);
        setContentView(layout);
    }
}
