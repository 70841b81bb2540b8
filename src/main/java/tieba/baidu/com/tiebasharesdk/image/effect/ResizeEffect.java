/*
 * Scales an image to a width and height parsed from a "width,height" parameter. It loads a file
 * already scaled instead of decoding it at full size.
 */
package tieba.baidu.com.tiebasharesdk.image.effect;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.common.parse.NumberParser;
import tieba.baidu.com.tiebasharesdk.helper.BitmapHelper;

public class ResizeEffect extends ImageEffect {
    public static final String RESIZE_ACTION = "resize";
    private int width, height;

    @Override
    public String getName() {
        return RESIZE_ACTION;
    }

    @Override
    public void parseParam(String param) {
        if (param == null) {
            return;
        }
        // Needs exactly two comma-separated parts. Otherwise both sizes stay at 0. Each part falls
        // back to 0 if it cannot be parsed.
        String[] params = param.split(",");
        if (params.length != 2) {
            return;
        }
        width = NumberParser.parseInt(params[0], 0);
        height = NumberParser.parseInt(params[1], 0);
    }

    @Override
    public Bitmap apply(Bitmap originBitmap, boolean release) {
        if (originBitmap == null) {
            return null;
        }
        return BitmapHelper.resizeBitmap(originBitmap, width, height, release);
    }

    /**
     * Decodes directly at the target size rather than loading the full image and then resizing it.
     */
    @Override
    public Bitmap applyFromPath(String imagePath) {
        return apply(BitmapHelper.loadResizedBitmap(imagePath, width, height), true);
    }

    /**
     * For example, 640 and 480 give the parameter "640,480", which parseParam splits back into the
     * same numbers.
     */
    public static EffectAction createResizeAction(int width, int height) {
        EffectAction action = new EffectAction();
        action.actionName = RESIZE_ACTION;
        action.actionParam = width + "," + height;
        return action;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
