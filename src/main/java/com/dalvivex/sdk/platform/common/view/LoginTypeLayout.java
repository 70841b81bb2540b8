/*
 * Builds a RelativeLayout holding up to two clickable icon-and-label rows: an optional guest row
 * and an account row that is always present. The constructor runs init, which creates the rows
 * with createLoginView and tags them with the ID_ constants. onClick reads those ids and forwards
 * to the listener's guest() or mihoyo(). When the guest row is shown it keeps the default top-left
 * position and the account row is pushed to the right; otherwise the account row is centered. All
 * sizes are design pixels scaled by ScreenUtils.getDesignPx.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.landaRen.support.utils.LogUtils;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;

public class LoginTypeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Design-pixel padding added above and below each row, which makes its touch area taller than
     * its content.
     */
    public static final int EXT_AREA = 15;
    /**
     * These values become the rows' view ids and are matched in onClick, so they must stay
     * distinct.
     */
    public static final int ID_GUEST = 0;
    public static final int ID_ACCOUNT = 1;

    // 快速体验按钮
    public LinearLayout mLlGuest;
    //  account样式登录按钮
    public LinearLayout mLlAccount;

    /**
     * May stay null; clicks are then logged and dropped rather than forwarded.
     */
    public TypeClickListener mListener;

    /**
     * When showGuest is false, mLlGuest is never created and stays null.
     */
    public LoginTypeLayout(Context context,boolean showGuest) {
        super(context);
        init(showGuest);
    }

    public interface TypeClickListener {
        void guest();

        void mihoyo();
    }

    public void setTypeClickListener(TypeClickListener listener) {
        this.mListener = listener;
    }

    private  void  init(boolean showGuest){
        //判断是否展示 快速体验按钮
        if (showGuest) {
            mLlGuest = createLoginView("sdk/img/login_method_guest_default.png",
                    OSTools.getString("fast_game"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlGuest.setLayoutParams(params);
            mLlGuest.setId(ID_GUEST);
            mLlGuest.setOnClickListener(this);
            addView(mLlGuest);
        }

        mLlAccount = createLoginView("sdk/image/mdkos/normal/select_account.png",
                    OSTools.getString("account_login"));
        // The rule is added to this params object after setLayoutParams but before addView, so the
        // position is already in place when the row joins the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLlAccount.setLayoutParams(params);
        mLlAccount.setId(ID_ACCOUNT);
        mLlAccount.setOnClickListener(this);

        //根据是否需要展示 快速体验 动态调整 账号登录 按钮的位置
        if (showGuest) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        addView(mLlAccount);


    }

    private LinearLayout createLoginView(String assetsPath, String text) {

        LinearLayout container = new LinearLayout(getContext());
        // The colour value has alpha 0, so this background draws as transparent.
        container.setBackgroundColor(0xFFFFFF);
        container.setPadding(0, getPx(EXT_AREA), 0, getPx(EXT_AREA));
        ImageView iv = new ImageView(getContext());

        // The icon is 50 design px square. For example, a layout width of 1080 gives 50 / 680 *
        // 1080 ≈ 79 px.
        Drawable drawable = DrawableUtils.getDrawable(getContext(), assetsPath, ScreenUtils.getDesignPx(getContext(),50), ScreenUtils.getDesignPx(getContext(),50));
        iv.setImageDrawable(drawable);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getDesignPx(getContext(),50), ScreenUtils.getDesignPx(getContext(),50));
        params.gravity = Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(params);
        container.addView(iv);

        TextView tv = new WordWrapTextView(getContext());
        tv.setTextColor(0xFF333333);
        tv.setText(text);
        // The size is set in raw pixels, so it follows the layout width instead of the user's font
        // scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(),24));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ScreenUtils.getDesignPx(getContext(),15);
        tv.setLayoutParams(params);
        container.addView(tv);
        return container;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mListener == null) {
            LogUtils.w("Listener is null when click the type of other phoneLogin,and the id is " + id);
            return;
        }
        // Any id other than the two row ids is ignored.
        switch (id) {
            case ID_GUEST: {
                mListener.guest();
                break;
            }
            case ID_ACCOUNT: {
                mListener.mihoyo();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Shorthand for scaling a design-pixel value against the current layout width.
     */
    private int getPx(int basicPx) {
        return ScreenUtils.getDesignPx(getContext(),basicPx);
    }
}
