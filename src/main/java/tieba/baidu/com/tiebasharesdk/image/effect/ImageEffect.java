/*
 * Common contract for named bitmap effects. Each effect parses its own string parameter and then
 * transforms a bitmap or an image file.
 */
package tieba.baidu.com.tiebasharesdk.image.effect;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.helper.BitmapHelper;

public abstract class ImageEffect {

    abstract public String getName();

    abstract public void parseParam(String param);

    abstract public Bitmap apply(Bitmap originBitmap, boolean release);

    /**
     * Loads the whole image and applies the effect. It passes release as true because the freshly
     * loaded bitmap is not held by any caller.
     */
    public Bitmap applyFromPath(String imagePath) {
        return apply(BitmapHelper.loadBitmap(imagePath), true);
    }
}
