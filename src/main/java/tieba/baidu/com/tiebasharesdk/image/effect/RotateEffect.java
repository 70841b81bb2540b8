/*
 * Rotates or flips a bitmap according to a numeric code. Codes 0 and 1 go to the rotate helper and
 * codes 2 and 3 go to the flip helper. Before applying itself to a file, it loads the image capped
 * at the screen size.
 */
package tieba.baidu.com.tiebasharesdk.image.effect;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.util.ScreenMetrics;
import tieba.baidu.com.tiebasharesdk.helper.BitmapHelper;

public class RotateEffect extends ImageEffect {
    public static final String ROTATE_ACTION = "rotate";
    private int rotation;

    public RotateEffect() {
        rotation = 0;
    }

    @Override
    public String getName() {
        return ROTATE_ACTION;
    }

    @Override
    public void parseParam(String param) {
        if (param == null) {
            return;
        }
        // Unlike the other effects, this uses Integer.parseInt, so a non-numeric parameter throws
        // NumberFormatException.
        rotation = Integer.parseInt(param);
    }

    @Override
    public Bitmap apply(Bitmap originBitmap, boolean release) {
        if (originBitmap == null) {
            return null;
        }
        // The code itself is passed to the helper, so its meaning is set there. The release flag
        // is not forwarded.
        switch (rotation) {
            case 0:
            case 1:
                return BitmapHelper.rotateBitmap(originBitmap, rotation);
            case 2:
            case 3:
                return BitmapHelper.flipBitmap(originBitmap, rotation);
        }
        // Any code outside 0 to 3 returns the input unchanged.
        return originBitmap;
    }

    @Override
    public Bitmap applyFromPath(String imagePath) {
        // Decodes the file to fit a square whose side is the larger screen dimension. For example,
        // a 1080x1920 screen gives maxSize 1920.
        int screenWidth = ScreenMetrics.getScreenWidth(TiebaShareSDK.mApplication);
        int screenHeight = ScreenMetrics.getScreenHeight(TiebaShareSDK.mApplication);
        int maxSize = Math.max(screenWidth,screenHeight);
        return apply(BitmapHelper.loadResizedBitmap(imagePath,maxSize,maxSize), true);
    }

    public static EffectAction createRotateAction(int rotation) {
        EffectAction action = new EffectAction();
        action.actionName = ROTATE_ACTION;
        action.actionParam = String.valueOf(rotation);
        return action;
    }
}
