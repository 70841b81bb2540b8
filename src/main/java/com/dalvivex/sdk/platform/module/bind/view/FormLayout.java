/*
 * The frame adds only the close mark and title in its constructor; subclasses add their inputs and
 * then mainButton, which is created here but left for them to place. Code fields come from
 * addCaptchaInput, which sets captchaInput, so getSendCaptchaInput and startTiming work only after
 * a subclass has called it. Input wraps an EditText and an optional send button whose 60-second
 * countdown runs on a main-looper Handler, and Done is the callback for a completed code.
 */
package com.dalvivex.sdk.platform.module.bind.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.view.MainStyleButton;

/** Frame of the after-login form screens: a close mark, a title, the fields a subclass adds, and a main button. */
public class FormLayout extends LinearLayout {
    public final TextView closeButton;
    public final MainStyleButton mainButton;
    /**
     * Null until addCaptchaInput runs, so startTiming needs that call first.
     */
    protected Input captchaInput;

    public FormLayout(Context context, String title, boolean closeable) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        closeButton = new TextView(context);
        closeButton.setText("\u00d7");
        // GONE removes the mark from layout, so a form that cannot be closed keeps no space for
        // it.
        closeButton.setVisibility(closeable ? VISIBLE : GONE);
        addView(closeButton);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView);
        // Not added here: each subclass places it after its own fields.
        mainButton = new MainStyleButton(context);
    }

    /** Adds the code field: send asks for a code, done (if any) gets the code once it has six digits. */
    protected void addCaptchaInput(String hint, Runnable send, Done done) {
        captchaInput = new Input(getContext(), hint, OSTools.getString("input_get_code"));
        captchaInput.send.setOnClickListener(v -> send.run());
        // With done given, the callback fires whenever the text becomes exactly six characters.
        if (done != null) captchaInput.onLength(6, done);
        addView(captchaInput);
    }

    public Input getSendCaptchaInput() {
        return captchaInput;
    }

    public void startTiming() {
        captchaInput.startTiming();
    }

    public void setMainStyleListener(OnClickListener listener) {
        mainButton.setOnClickListener(listener);
    }

    public void setCloseOnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    protected TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        addView(view);
        return view;
    }

    /** A text field; with a send text it also has a button that counts down 60 s once a code went out. */
    public static class Input extends LinearLayout {
        public final EditText edit;
        public final TextView send;
        private final String sendText;
        /**
         * Bound to the main looper so each tick updates the send button on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Seconds still to wait; tick sets it and isOnTime reads it.
         */
        private int left;

        public Input(Context context, String hint, String sendText) {
            super(context);
            this.sendText = sendText;
            edit = new EditText(context);
            edit.setHint(hint);
            edit.setSingleLine();
            addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            send = new TextView(context);
            // Set even when sendText is null; the view is then created but never added.
            send.setText(sendText);
            if (sendText != null) addView(send);
        }

        public String getText() {
            return edit.getText().toString().trim();
        }

        public boolean isOnTime() {
            return left > 0;
        }

        public void startTiming() {
            // Dropping pending ticks first means a restart begins again at 60 instead of running
            // two countdowns side by side.
            handler.removeCallbacksAndMessages(null);
            tick(60);
        }

        private void tick(int seconds) {
            left = seconds;
            // Trace: tick(60) shows "60s" with the button disabled, each second posts
            // tick(seconds-1), and tick(0) re-enables it and restores sendText with no further
            // post.
            send.setEnabled(seconds <= 0);
            send.setText(seconds <= 0 ? sendText : seconds + "s");
            if (seconds > 0) handler.postDelayed(() -> tick(seconds - 1), 1000);
        }

        /** Runs done with the text once it reaches length characters. */
        public void onLength(int length, Done done) {
            edit.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
                public void onTextChanged(CharSequence s, int a, int b, int c) {}
                public void afterTextChanged(Editable s) {
                    // Fires on an exact length match only, so pasting seven characters does not
                    // fire, while deleting one and retyping fires again; the text is passed
                    // untrimmed.
                    if (s.length() == length) done.on(s.toString());
                }
            });
        }
    }

    public interface Done {
        void on(String text);
    }
}
