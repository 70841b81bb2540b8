/*
 * A dialog built in code: the message sits above a row holding the left and then the right button.
 * Nothing here dismisses the dialog, so a listener set through the two setters must call dismiss()
 * when the dialog should close.
 */
package com.torvinor.framework.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A notice with a left and a right button. */
public class EnsureTwoBtnDialog extends Dialog {
    public final TextView message;
    public final Button leftButton;
    public final Button rightButton;

    public EnsureTwoBtnDialog(Activity activity, String text, String leftText, String rightText) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(activity);
        message.setText(text);
        // A LinearLayout is horizontal by default, so the two buttons sit side by side.
        LinearLayout buttons = new LinearLayout(activity);
        leftButton = new Button(activity);
        leftButton.setText(leftText);
        rightButton = new Button(activity);
        rightButton.setText(rightText);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        root.addView(message);
        root.addView(buttons);
        // There is no close control here, so the dialog is left only through a button or the
        // system's cancel.
        setContentView(root);
    }

    public void setLeftCallback(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightCallback(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
