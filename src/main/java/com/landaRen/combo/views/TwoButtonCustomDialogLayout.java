/*
 * Builds a two-button dialog body in code: a vertical LinearLayout with a title, a message and
 * then a nested row that holds the left and right buttons. Each button forwards its click to its
 * own method on the caller's OnClickListener, so one listener object handles both choices. The
 * views are public final fields, so a caller can restyle them after construction. Note that the
 * argument order differs from OneButtonTitleDialogLayout: here the listener comes second and the
 * button texts come last.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title, message and a left and a right button. */
public class TwoButtonCustomDialogLayout extends LinearLayout {
    /**
     * One method for each button. The left button calls onLeftButtonClick and the right button
     * calls onRightButtonClick, so whoever implements this must handle both.
     */
    public interface OnClickListener {
        void onLeftButtonClick();
        void onRightButtonClick();
    }

    public final TextView title;
    public final TextView message;
    public final Button leftButton;
    public final Button rightButton;

    public TwoButtonCustomDialogLayout(Context context, OnClickListener listener, String title, String message,
                                       String leftText, String rightText) {
        super(context);
        setOrientation(VERTICAL);
        this.title = new TextView(context);
        this.title.setText(title);
        this.message = new TextView(context);
        this.message.setText(message);
        leftButton = new Button(context);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(v -> listener.onLeftButtonClick());
        rightButton = new Button(context);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(v -> listener.onRightButtonClick());
        // A LinearLayout created this way has the default HORIZONTAL orientation, so the left
        // button sits beside the right button, in the order they are added.
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        // Title, message and then the button row, top to bottom. The row is added last, so the
        // buttons are always below the text.
        addView(this.title);
        addView(this.message);
        addView(buttons);
    }
}
