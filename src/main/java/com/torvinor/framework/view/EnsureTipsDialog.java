/*
 * Builds its view tree in code: a vertical LinearLayout with the close button on top, then the
 * message, then the confirm button. Listeners are attached through the setters. Nothing here
 * dismisses the dialog on a click, so each listener decides whether it closes.
 */
package com.torvinor.framework.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A notice with one confirm button and an optional close button. */
public class EnsureTipsDialog extends Dialog {
    public final TextView message;
    public final Button ensureButton;
    public final Button closeButton;

    public EnsureTipsDialog(Activity activity, String text, String ensureText) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        closeButton = new Button(activity);
        closeButton.setText("X");
        message = new TextView(activity);
        message.setText(text);
        ensureButton = new Button(activity);
        ensureButton.setText(ensureText);
        root.addView(closeButton);
        root.addView(message);
        root.addView(ensureButton);
        setContentView(root);
        // The close button starts out GONE, so it takes no space; setCloseable(true) makes it
        // visible.
        setCloseable(false);
    }

    public void setEnsureListener(View.OnClickListener listener) {
        ensureButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setCloseable(boolean closeable) {
        closeButton.setVisibility(closeable ? View.VISIBLE : View.GONE);
    }
}
