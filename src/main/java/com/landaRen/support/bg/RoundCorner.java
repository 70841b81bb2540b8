package com.landaRen.support.bg;

import android.graphics.drawable.GradientDrawable;

/** A solid background with rounded corners. */
public class RoundCorner extends GradientDrawable {
    public RoundCorner(int color, int radius) {
        setColor(color);
        // radius is in pixels as given; no dp conversion is made.
        setCornerRadius(radius);
    }
}
