/*
 * Each constructor funnels into build, which assembles the box once: a vertical parent holding the
 * bar, if it has any item, and then whatever getContentView returns, centred in this frame at the
 * given size. Subclasses supply content by overriding one of the two getContentView methods; the
 * varargs form receives the list passed to the third constructor. Because build runs inside the
 * SimpleLayout constructor, these overrides run before the subclass's own constructor body, so
 * they cannot use fields that body sets.
 */
package com.dalvivex.sdk.platform.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivex.sdk.platform.constants.Icon;

import java.io.InputStream;
import java.util.List;

/**
 * A centred box (parent) with a bar (back button, title, close button) over the content a subclass gives in
 * getContentView. Back and close press the activity's back.
 */
public class SimpleLayout extends FrameLayout {
    public LinearLayout parent;

    public SimpleLayout(Context context, String title, boolean back, int height, boolean close, boolean logo) {
        super(context);
        // The width is fixed at 600 design px, scaled for the screen by getDesignPx; the height is
        // taken as given.
        build(title, back, close, logo, com.landaRen.support.utils.ScreenUtils.getDesignPx(context, 600f), height);
    }

    public SimpleLayout(Context context, boolean back, int width, int height) {
        super(context);
        build(null, back, false, false, width, height);
    }

    public SimpleLayout(Context context, boolean back, int width, List<?> exts) {
        super(context);
        // Height wraps the content, and the list becomes an array so it reaches
        // getContentView(Object...) as its varargs.
        build(null, back, false, false, width, LayoutParams.WRAP_CONTENT, exts.toArray());
    }

    private void build(String title, boolean back, boolean close, boolean logo, int width, int height, Object... exts) {
        parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (back) bar.addView(icon(Icon.BACK));
        if (logo) bar.addView(icon(Icon.TITLE));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (close) bar.addView(icon(Icon.CLOSE));
        // An empty bar (no back, logo, title or close) is left out so it adds no height.
        if (bar.getChildCount() > 0) parent.addView(bar);
        View content = getContentView(exts);
        if (content != null) parent.addView(content);
        addView(parent, new LayoutParams(width, height, Gravity.CENTER));
    }

    private ImageView icon(String path) {
        ImageView view = new ImageView(getContext());
        // The argument is an icon key turned into an asset path; a failed load leaves a blank but
        // still clickable icon.
        try (InputStream in = getContext().getAssets().open(Icon.getIconPath(path))) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception ignored) {
        }
        // The back, logo and close icons all get this listener, so tapping any of them acts as the
        // back key; outside an Activity context it does nothing.
        view.setOnClickListener(v -> {
            if (getContext() instanceof Activity) ((Activity) getContext()).onBackPressed();
        });
        return view;
    }

    protected View getContentView() {
        return null;
    }

    protected View getContentView(Object... exts) {
        // The default ignores the extras and falls back to the no-arg form, which returns null, so
        // a subclass overriding neither gets only the bar.
        return getContentView();
    }

    /** Design px (of the tree's layout scale) to screen px. */
    protected int getPx(int designPx) {
        return com.landaRen.support.utils.ScreenUtils.getDesignPx(getContext(), designPx);
    }
}
