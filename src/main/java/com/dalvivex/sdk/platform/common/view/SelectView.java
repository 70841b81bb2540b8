/*
 * A horizontal row is built entirely in the constructor: the left icon, a vertical column of three
 * text lines that takes the remaining width, and the right icon. setContent updates the icon and
 * the first two lines, so a row can be reused for another account, while the tag and the right
 * icon stay as set at construction. Icons are read from the app's assets by path, and
 * setRightClickListener wires only the right icon.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivex.sdk.platform.constants.Icon;

import java.io.InputStream;

/** One account row: login-type icon, account name over its notice and tag, and a clickable right icon. */
public class SelectView extends LinearLayout {
    public final ImageView icon;
    public final TextView account;
    public final TextView notice;
    public final TextView tag;
    public final ImageView right;

    public SelectView(Context context, String accountText, String noticeText, String tagText, String iconPath,
                      String rightIconPath, boolean current) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        account = new TextView(context);
        // The current account is marked by a bold name; the other lines keep the normal style.
        account.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        notice = new TextView(context);
        tag = new TextView(context);
        texts.addView(account);
        texts.addView(notice);
        texts.addView(tag);
        right = new ImageView(context);
        // A null path loads the delete icon from Icon, while an empty path loads nothing and
        // leaves the right side blank.
        load(right, rightIconPath == null ? Icon.getIconPath(Icon.ACCOUNT_LIST_DELETE) : rightIconPath);
        addView(icon);
        // Width 0 with weight 1 lets the text column take whatever the two icons leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(right);
        setContent(accountText, noticeText, iconPath);
        tag.setText(tagText);
        // An empty or null tag hides the line entirely (GONE), so it takes no space.
        tag.setVisibility(TextUtils.isEmpty(tagText) ? GONE : VISIBLE);
    }

    public void setContent(String accountText, String noticeText, String iconPath) {
        account.setText(accountText);
        notice.setText(noticeText);
        notice.setVisibility(TextUtils.isEmpty(noticeText) ? GONE : VISIBLE);
        load(icon, iconPath);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    private void load(ImageView view, String path) {
        // Cleared first so a reused row never keeps the previous image when the new path is empty
        // or fails to load.
        view.setImageBitmap(null);
        if (TextUtils.isEmpty(path)) return;
        try (InputStream in = getContext().getAssets().open(path)) {
            // Any failure to open or decode leaves the view empty rather than throwing, and
            // try-with-resources closes the stream in both cases.
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception ignored) {
        }
    }
}
