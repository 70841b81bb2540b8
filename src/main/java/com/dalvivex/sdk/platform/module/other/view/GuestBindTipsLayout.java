/*
 * Builds, in code, a card for guest users centred in this layout: a close button row on top, a
 * centred word-wrapping message, and a full-width main button below it. The constructor runs init,
 * which builds the views and assigns the three public view fields, so the setters act on views
 * made there. Each method first checks the static m__m director; when it reports a redirect for
 * that method's index, the call goes to it and the local body is skipped. All sizes are design
 * pixels that getPx or ScreenUtils scale to the current screen.
 */
package com.dalvivex.sdk.platform.module.other.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.common.view.MainStyleButton;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;

/**
 * 游客用户进入游戏提示view
 *
 */
public class GuestBindTipsLayout extends RelativeLayout {

    /**
     * Assigned in createTextView during init; setTipsText writes through it.
     */
    public TextView mTipsText;
    public MainStyleButton enterGame;
    /**
     * The 64x64 touch target that holds the close icon, not its full-width wrapper row;
     * setCloseListener replaces the default handler that createDeleteView sets on it.
     */
    public RelativeLayout delete;
    /**
     * Right padding of the card in design pixels, 10 against 30 on the left; createTextView's
     * margins balance the difference.
     */
    public static final int EXT_AREA = 10;
    /**
     * Static dispatcher checked at the start of each method; while it is null every method runs
     * its own body.
     */
    public static RuntimeDirector m__m;

    public GuestBindTipsLayout(Context context) {
        super(context);
        // Builds the whole view tree during construction, so the public view fields are set before
        // any setter can be called.
        init();
    }

    /**
     * 设置按钮点击事件
     */
    public void setClickListener(OnClickListener listener) {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{listener});
            return;
        }
        // Unlike the other setters this has no null check, so enterGame must already have been
        // created by init.
        enterGame.setOnClickListener(listener);
    }

    /**
     * 设置删除的点击事件
     */
    public void setCloseListener(OnClickListener listener) {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{listener});
            return;
        }
        // Replaces the default listener, which finishes the hosting SdkActivity.
        if (delete != null) {
            delete.setOnClickListener(listener);
        }
    }

    /**
     * 设置你好text文字
     */
    public void setTipsText(String tips) {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{tips});
            return;
        }
        // A null or empty string is ignored and the current message stays.
        if (!TextUtils.isEmpty(tips) && mTipsText != null) {
            mTipsText.setText(tips);
        }
    }

    /**
     * 设置按钮上面的文字
     *
     * @param text 按钮上面的文字
     */
    public void setButtonText(String text) {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{text});
            return;
        }
        if (!TextUtils.isEmpty(text) && enterGame != null) {
            enterGame.setText(text);
        }
    }


    /**
     * 初始化layout
     */
    private void init() {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[0]);
            return;
        }
        //初始化最外层layout
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is left 30, top 0, right 10 and bottom 40 design pixels; the bottom 40 sits
        // under the button.
        layout.setPadding(getPx(30), 0, getPx(EXT_AREA), getPx(40));

        //设置最外层大小，居中
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPx(560),
                LayoutParams.WRAP_CONTENT);
        // Width is fixed at 560 design pixels and height follows the content, with the card
        // centred in this layout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // A nine-patch background stretches to whatever height the three children need.
        layout.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(),
                Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")));
        layout.setLayoutParams(params);

        //添加删除view
        layout.addView(createDeleteView());

        //添加文字信息
        layout.addView(createTextView());
        // The button is added last, so the vertical order is close row, message, button.
        enterGame = new MainStyleButton(getContext());
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getDesignPx(getContext(), 78.0F));

        buttonLayoutParam.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        buttonLayoutParam.rightMargin = getPx(20);
        enterGame.setLayoutParams(buttonLayoutParam);
        layout.addView(enterGame);
        //添加一层外层layout
        addView(layout);
        //设置字体
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getFontsPath())) {
            try {
                ComboFontManager.applyFont(this, SdkConfig.getInstance().getFontsPath(),
                        ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建删除的button的view
     */
    private RelativeLayout createDeleteView() {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (RelativeLayout) runtimeDirector.invocationDispatch(5, this, new Object[0]);
        }
        RelativeLayout deleteLayout = new RelativeLayout(getContext());
        // The wrapper spans the full card width, so ALIGN_PARENT_RIGHT puts the close target at
        // the card's right edge.
        deleteLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        delete = new RelativeLayout(getContext());
        // 0xffffff has a zero alpha byte, so this background draws nothing and only the icon is
        // visible.
        delete.setBackgroundColor(0xffffff);
        RelativeLayout.LayoutParams deleteLayout1 = new RelativeLayout.LayoutParams(getPx(64)
                , getPx(64));
        deleteLayout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delete.setOnClickListener(new OnClickListener() {
            // The anonymous listener has its own dispatcher, checked with its own index 0,
            // separate from the outer class's indexes.
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // This is the outer layout's context; the activity is finished only when that
                // context is an SdkActivity, and otherwise the click does nothing.
                Context context = getContext();
                if (context instanceof SdkActivity) {
                    ((SdkActivity) context).finish();
                }
            }
        });
        delete.setLayoutParams(deleteLayout1);
        ImageView closeImage = new ImageView(getContext());
        // The 24x24 icon is centred inside the 64x64 target, which gives a larger touch area than
        // the icon itself.
        closeImage.setImageDrawable(DrawableUtils.getDrawable(getContext(),
                Icon.getIconPath("sdk/img/nav_close_default.png"), getPx(24), getPx(24)));
        RelativeLayout.LayoutParams imageParam = new
                RelativeLayout.LayoutParams(getPx(24), getPx(24));
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImage.setLayoutParams(imageParam);
        delete.addView(closeImage);
        deleteLayout.addView(delete);
        // Returns the full-width wrapper, while the inner target stays reachable through the
        // delete field.
        return deleteLayout;
    }

    /**
     * 创建text view 展示你好文字
     *
     * @return 创建text view 展示你好文字
     */
    private TextView createTextView() {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (TextView) runtimeDirector.invocationDispatch(6, this, new Object[0]);
        }
        mTipsText = new WordWrapTextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        textParams.leftMargin = getPx(45);
        // Combined with the card padding, the text sits 30+45=75 from the left edge and 10+65=75
        // from the right, so it is centred in the card.
        textParams.rightMargin = getPx(65);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(textParams);
        // Uses pixel units because getPx has already scaled the size; a unit such as sp would
        // scale it again.
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        mTipsText.setTextColor(0xff333333);
        return mTipsText;
    }

    /**
     * 转化成设备像素
     */
    private int getPx(int px) {
        RuntimeDirector runtimeDirector = GuestBindTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (int) runtimeDirector.invocationDispatch(7, this, px);
        }
        // Converts a design-pixel value to device pixels for the current screen through
        // ScreenUtils.
        return ScreenUtils.getDesignPx(getContext(), px);
    }
}
