/*
 * A primary-style button. init sets a scaled text size, centered text, no state animator and zero
 * padding, and the configured primary text color replaces the white set first. The nine-patch
 * background selector is installed only in setLayoutParams, so the button has no styled background
 * until layout params are set on it.
 */
package com.dalvivex.sdk.platform.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.support.utils.DrawableUtils;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.constants.Icon;

@SuppressLint("ViewConstructor")
public class MainStyleButton extends Button {

    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(),Text.INSTANCE.getSIZE_28()));
        setGravity(Gravity.CENTER);
        // Clearing the state list animator removes the default press and elevation animation from
        // the button.
        setStateListAnimator(null);
        setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        setPadding(0, 0, 0, 0);
    }

    /**
     * params must not be null because its height is read. Each call rebuilds both nine-patch
     * drawables and the selector, so setting params again replaces the background.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        super.setLayoutParams(params);
        int height = params.height;
        if (height > 0)
            ComboLog.d("main style button height:" + height);

        Drawable bgDefault = DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_primary_default.png"));
        Drawable bgPressed = DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_primary_pressed.png"));

        Drawable bg = DrawableUtils.newSelector(bgDefault, bgPressed);
        setBackgroundDrawable(bg);
    }


}
