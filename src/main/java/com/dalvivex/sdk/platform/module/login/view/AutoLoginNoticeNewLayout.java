/*
 * Builds a full-size relative layout with a square loading panel centred in it. The panel is 200
 * design units on each side, has a translucent black rounded background and holds a spinning
 * loading image. Every size passes through getPx, so the panel scales with the design-pixel
 * conversion rather than with raw pixels. All the building happens in the constructor.
 */
package com.dalvivex.sdk.platform.module.login.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landaRen.support.anim.LoadingAnimation;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaren.sdk.platformmdkos.R;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.constants.Icon;

/**
 * 自动登录加载提示
 */
public class AutoLoginNoticeNewLayout extends RelativeLayout {

    public AutoLoginNoticeNewLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setId(R.id.layout_oversea_loading);
        LayoutParams params = new LayoutParams(getPx(200),
                getPx(200));
        params.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(params);
        // The colour is ARGB, so this is black with alpha 0xB3, about 70% opaque. The corner
        // radius is 28 design units.
        layout.setBackgroundDrawable(new RoundCorner(0xB3000000, getPx(28)));

        ImageView loadingImg = new ImageView(getContext());
        loadingImg.setAnimation(new LoadingAnimation(getContext(), 1000));
        String assetPath = Icon.getIconPath("sdk/img/loading_dbg_default.png");
        // The drawable is requested at 104 design units, and ScaleType.CENTER keeps it unscaled in
        // the 200-unit panel. That leaves about 48 units of margin on each side, since (200 - 104)
        // / 2 = 48.
        loadingImg.setImageDrawable(DrawableUtils.getDrawable(getContext(), assetPath, getPx(104), getPx(104)));
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        loadingImg.setScaleType(ImageView.ScaleType.CENTER);
        loadingImg.setLayoutParams(imgParams);
        layout.addView(loadingImg);
        this.addView(layout);
    }

    /**
     * Converts a design-size value to device pixels for this view's context, and every dimension
     * in init uses it.
     */
    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }
}
