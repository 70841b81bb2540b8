package com.torvinor.support.basewebview.common.view;

import android.content.Context;
import android.view.KeyEvent;

import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor;

/** A content web view a game pad can close (its B button), which fades out before it closes. */
public class JoyPadContentWebView extends BaseContentWebView {
    private IJoyPadCloseEventProcessor joyPadCloseEventProcessor;

    public JoyPadContentWebView(Context context) {
        super(context);
    }

    public void setJoyPadCloseEventProcessor(IJoyPadCloseEventProcessor processor) {
        joyPadCloseEventProcessor = processor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B && joyPadCloseEventProcessor != null) {
            return event.getAction() != KeyEvent.ACTION_UP || joyPadCloseEventProcessor.onJoyPadCloseEvent();
        }
        return super.dispatchKeyEvent(event);
    }

    public void closeAfterAnimation(Runnable onClosed) {
        animate().alpha(0f).setDuration(200).withEndAction(onClosed).start();
    }
}
