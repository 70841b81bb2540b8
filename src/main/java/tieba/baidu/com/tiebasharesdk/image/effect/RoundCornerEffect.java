/*
 * Rounds the corners of a bitmap with a radius parsed from a float string. It uses the base class
 * to load from a file.
 */
package tieba.baidu.com.tiebasharesdk.image.effect;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.common.parse.NumberParser;
import tieba.baidu.com.tiebasharesdk.helper.BitmapHelper;

public class RoundCornerEffect extends ImageEffect {
    private static final String ROUND_CORNER_ACTION = "round_corner";

    private float radius;

    @Override
    public String getName() {
        return ROUND_CORNER_ACTION;
    }

    @Override
    public void parseParam(String param) {
        if (param == null) {
            return;
        }
        // If parsing fails, the radius is 0.0F, and apply then returns the input untouched.
        radius = NumberParser.parseFloat(param, 0.0F);
    }

    @Override
    public Bitmap apply(Bitmap originBitmap, boolean release) {
        if (originBitmap == null) {
            return null;
        }
        // A zero or negative radius skips drawing and returns the same bitmap, without releasing
        // it.
        if (radius <= 0)
        {
            return originBitmap;
        }
        return BitmapHelper.roundCorner(originBitmap, radius, release);
    }


    /**
     * The action name is private, so this factory is how callers build a round-corner action.
     */
    public static EffectAction createRoundCornerAction(float radius) {
        EffectAction action = new EffectAction();
        action.actionName = ROUND_CORNER_ACTION;
        action.actionParam = String.valueOf(radius);
        return action;
    }
}
