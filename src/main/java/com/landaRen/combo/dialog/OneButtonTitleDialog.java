/*
 * A dialog whose whole content is a OneButtonTitleDialogLayout built from the title, message,
 * button text and listener; the layout is public so callers can reach its views.
 */
package com.landaren.combo.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.landaren.combo.views.OneButtonTitleDialogLayout;

public class OneButtonTitleDialog extends Dialog {
    public final OneButtonTitleDialogLayout layout;

    public OneButtonTitleDialog(Activity activity, String title, String message, String buttonText,
                                OneButtonTitleDialogLayout.OnClickListener listener) {
        super(activity);
        layout = new OneButtonTitleDialogLayout(activity, title, message, buttonText, listener);
        setContentView(layout);
    }
}
