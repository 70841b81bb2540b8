/*
 * Builds a one-button dialog body in code, with no XML layout: a vertical LinearLayout holding a
 * title, a message and a button, in that order from top to bottom. The three views are public
 * final fields, so a caller can restyle them after construction. A click on the button goes
 * straight to the caller's OnClickListener.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title, message and one button. */
public class OneButtonTitleDialogLayout extends LinearLayout {
    /**
     * The click callback for this layout. It takes no View argument, so a listener can't tell
     * which view fired; there is only one button.
     */
    public interface OnClickListener {
        void onClick();
    }

    public final TextView title;
    public final TextView message;
    public final Button button;

    public OneButtonTitleDialogLayout(Context context, String title, String message, String buttonText,
                                      OnClickListener listener) {
        super(context);
        // VERTICAL stacks the children in the order of the addView calls below, so moving those
        // calls changes the order on screen.
        setOrientation(VERTICAL);
        // The parameter is also named title, so this.title is needed to reach the field; a bare
        // title here would mean the String argument.
        this.title = new TextView(context);
        this.title.setText(title);
        this.message = new TextView(context);
        this.message.setText(message);
        button = new Button(context);
        button.setText(buttonText);
        // The lambda reads listener on each click, so the instance passed to the constructor is
        // the one that gets called.
        button.setOnClickListener(v -> listener.onClick());
        addView(this.title);
        addView(this.message);
        addView(button);
    }
}
