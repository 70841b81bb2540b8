/*
 * Builds a dialog in code as a vertical column: a close icon loaded from the app's assets, a title
 * that is hidden when empty, a message and one button. Clicks on the icon go to the given view
 * listener. Button clicks reach the dialog listener as a positive-button click on this dialog. The
 * views are public fields, so callers can restyle them after construction.
 */
package com.landaren.combo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

/** A close icon, an optional title, a message and one button. */
public class OneButtonDialog extends Dialog {
    public final ImageView close;
    public final TextView title;
    public final TextView message;
    public final Button button;

    public OneButtonDialog(Activity activity, View.OnClickListener closeListener,
                           DialogInterface.OnClickListener buttonListener, String title, String closeIconPath,
                           String message, String buttonText) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        close = new ImageView(activity);
        // The icon is decoded from the assets at closeIconPath; a missing or unreadable file is
        // ignored, which leaves the close view with no image but still clickable.
        try (InputStream in = activity.getAssets().open(closeIconPath)) {
            close.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception ignored) {
        }
        close.setOnClickListener(closeListener);
        this.title = new TextView(activity);
        this.title.setText(title);
        this.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        this.message = new TextView(activity);
        this.message.setText(message);
        button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(v -> buttonListener.onClick(this, DialogInterface.BUTTON_POSITIVE));
        root.addView(close);
        root.addView(this.title);
        root.addView(this.message);
        root.addView(button);
        setContentView(root);
    }
}
