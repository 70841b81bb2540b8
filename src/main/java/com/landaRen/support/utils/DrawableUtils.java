/*
 * Turns asset images into drawables for the SDK's views. load() decodes an asset into a bitmap,
 * and the public methods wrap it as a nine-patch, a scaled bitmap or a state-dependent selector.
 * Load failures are logged and come back as a null drawable, so callers must check the result
 * before use.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

/** Drawables from the SDK's asset images; a missing image gives null. */
public class DrawableUtils {

    /**
     * try-with-resources closes the asset stream, and any exception, such as a missing file, is
     * caught. decodeStream can also return null for data it cannot decode.
     */
    private static Bitmap load(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.w("asset image not loaded: " + assetPath, e);
            return null;
        }
    }

    /** A stretchable background: the image's nine-patch chunk when it has one, else the plain image. */
    public static Drawable createNinePatch(Context context, String assetPath) {
        Bitmap bitmap = load(context, assetPath);
        if (bitmap == null) return null;
        // Only a bitmap that carries a valid nine-patch chunk stretches by its patches. Otherwise
        // the plain bitmap is used and stretches uniformly.
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The image scaled to width x height pixels. */
    public static Drawable getDrawable(Context context, String assetPath, int width, int height) {
        Bitmap bitmap = load(context, assetPath);
        if (bitmap == null) return null;
        // Sizes below 1 are raised to 1 for the scaled bitmap because createScaledBitmap rejects
        // zero, while the bounds keep the requested size. For example, 0 x 40 scales to 1 x 40
        // with bounds 0 x 40.
        Drawable d = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true));
        d.setBounds(0, 0, width, height);
        return d;
    }

    public static Drawable getDrawable(Context context, String assetPath, float width, float height) {
        // The casts truncate, so 47.9f becomes 47.
        return getDrawable(context, assetPath, (int) width, (int) height);
    }

    /** Shows the pressed drawable while pressed, focused or selected. */
    public static Drawable newSelector(Drawable normal, Drawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the stateless catch-all must
        // come last or it would hide the pressed, focused and selected entries.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{android.R.attr.state_focused}, pressed);
        sld.addState(new int[]{android.R.attr.state_selected}, pressed);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    /** Shows the clicked drawable only while pressed. */
    public static Drawable newClickedDrawable(Drawable normal, Drawable clicked) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, clicked);
        sld.addState(new int[]{}, normal);
        return sld;
    }
}
