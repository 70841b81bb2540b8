package tieba.baidu.com.tiebasharesdk.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** Bitmap loading and transforms for the image effects; "release" recycles the source once a new bitmap is made. */
public class BitmapHelper {
    public static Bitmap loadBitmap(String path) {
        // decodeFile gives null when the file can't be decoded.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Decodes with the largest power-of-two subsampling that keeps both sides at least maxWidth x maxHeight (0: no limit). */
    public static Bitmap loadResizedBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without decoding pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // Example: a 4000x3000 file with limits 1000x1000 stops at sample 2, giving 2000x1500,
        // because 4 would make the height 750. If the bounds pass failed, the sizes are negative,
        // so the loop stops at once and sample stays 1.
        while ((maxWidth > 0 || maxHeight > 0) && (maxWidth <= 0 || o.outWidth / (sample * 2) >= maxWidth) && (maxHeight <= 0 || o.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        // Must be reset, or the second decode would also return no pixels.
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Scales to fit within width x height keeping the aspect ratio; never enlarges. */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height, boolean release) {
        if (width <= 0 || height <= 0) return src;
        // Example: 800x600 into 400x400 gives scale 0.5, so the result is 400x300.
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        // src comes back as is, so release is ignored and the caller keeps src.
        if (scale >= 1) return src;
        Bitmap out = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        return released(src, out, release);
    }

    /** Rotation code 0 turns 90 degrees left, 1 turns 90 degrees right. */
    public static Bitmap rotateBitmap(Bitmap src, int rotation) {
        Matrix m = new Matrix();
        // Any code other than 0 turns right.
        m.postRotate(rotation == 0 ? -90 : 90);
        // Always recycles src when a new bitmap comes back.
        return released(src, Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true), true);
    }

    /** Code 2 mirrors left-right, 3 upside down. */
    public static Bitmap flipBitmap(Bitmap src, int rotation) {
        Matrix m = new Matrix();
        // Any code other than 2 flips upside down.
        if (rotation == 2) m.postScale(-1, 1);
        else m.postScale(1, -1);
        return released(src, Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true), true);
    }

    public static Bitmap roundCorner(Bitmap src, float radius, boolean release) {
        // A new ARGB_8888 bitmap, so the area outside the rounded rect stays transparent.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return released(src, out, release);
    }

    private static Bitmap released(Bitmap src, Bitmap out, boolean release) {
        // Never recycles when out is src itself, since that would also destroy the result.
        if (release && out != src) src.recycle();
        return out;
    }
}
