/*
 * Builds a centered card that shows a message above a row of two buttons and forwards the button
 * taps to a caller-supplied Action. Each constructor calls init, which builds the card body and
 * message text and then asks createBottomView for the button row, so all views exist once the
 * constructor returns. Text that the caller leaves empty is replaced with strings looked up
 * through OSTools. Sizes are given in design units and converted by getPx. Each method first
 * checks m__m, and when that object is set and isRedirect(n) returns true, the call is handed to
 * invocationDispatch with index n and the method's own body is skipped.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter.Colors;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.sdk.platformmdkos.R;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;

import java.util.ArrayList;

public class TwoBottomBtnLayout extends RelativeLayout {
    /**
     * Shared by every instance; while it is null, every method runs its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * Receives the taps: onLeftClick from the back button and onRightClick from the next button.
     */
    public interface Action {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Read at tap time rather than captured at build time, so setAction may be called after
     * construction; while it is null, taps do nothing.
     */
    public Action mAction;

    /**
     * Passes null bindType and intent, so an empty content falls back to the notice built with the
     * "login" string.
     */
    public TwoBottomBtnLayout(Context context, String content, String backString, String nextString) {
        super(context);

        init(null, null, content, backString, nextString);
    }

    /**
     * @param bindType   the type of delete or bind  realname
     */
    public TwoBottomBtnLayout(Context context, String content, String backString, String bindType, Intent intent) {
        super(context);
        // Passes a null nextString, so the right button always shows the "realname_continue"
        // string; a non-empty bindType switches the fallback message to use "bind".
        init(bindType, intent, content, backString, null);
    }


    public void setAction(Action action) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, action);
            return;
        }
        this.mAction = action;
    }

    /**
     * Builds the whole view tree in one pass: card body, message, button row, then the font. This
     * order matters because applyFont walks this view and so must run after every child has been
     * added.
     */
    private void init(String bindType, Intent backIntent, String content, String backString, String nextString) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, bindType, backIntent, content, backString, nextString);
            return;
        }

        LinearLayout layoutBody = new LinearLayout(getContext());
        layoutBody.setId(R.id.layout_oversea_delete_dialog);
        layoutBody.setOrientation(LinearLayout.VERTICAL);
        layoutBody.setPadding(getPx(30), getPx(50), getPx(30), getPx(40));
        // The card is 560 design units wide and as tall as its content, centered in this layout.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(getPx(560), ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable drawable = DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_alert_bg_secondary_default.png"));
        // If the nine-patch cannot be created, the card falls back to a white rounded rectangle
        // with a 4-unit corner radius.
        if (drawable != null) {
            layoutBody.setBackgroundDrawable(drawable);
        } else {
            layoutBody.setBackgroundDrawable(new RoundCorner(Color.WHITE, ScreenUtils.getDesignPx(getContext(), 4.0F)));
        }
        layoutBody.setLayoutParams(layoutparams);

        WordWrapTextView textContent = new WordWrapTextView(getContext());
        textContent.setId(R.id.text_oversea_delete_dialog_content);
        textContent.setGravity(Gravity.CENTER);
        // Null and "" are both treated as empty, and either one selects the formatted fallback
        // notice.
        if (!TextUtils.isEmpty(content)) {
            textContent.setText(content);
        } else {
            String operate = OSTools.getString("login");
            if (!TextUtils.isEmpty(bindType)) {
                operate = OSTools.getString("bind");
            }
            // The notice template is filled with one operation word, "login" or "bind", through
            // StringUtils.safeFormat.
            textContent.setText(StringUtils.safeFormat(OSTools.getString("realname_close_notice"), operate));
        }
        textContent.setTextColor(Colors.INSTANCE.getTITLE_TEXT());
        textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));

        layoutBody.addView(textContent);
        // The text is added first so the button row sits below it in the vertical body.
        layoutBody.addView(createBottomView(bindType, backIntent, backString, nextString));
        addView(layoutBody);

        // A custom font is applied only when SdkConfig holds a non-empty font path; any exception
        // from loading it is logged and the default font is kept.
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getFontsPath())) {
            ArrayList<Integer> setFont = new ArrayList<>();
            try {
                // The list passed here starts empty.
                ComboFontManager.applyFont(this, SdkConfig.getInstance().getFontsPath(), ComboFontManager.createTypeface(getContext()), setFont);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * Returns a 78-unit-high row placed 40 units below the message, holding two 230 by 78 buttons:
     * back pinned to the left by default and next aligned to the parent's right.
     */
    private RelativeLayout createBottomView(String bindType, Intent backIntent, String backString, String nextString) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (RelativeLayout) m__m.invocationDispatch(2, this, bindType, backIntent, backString, nextString);
        }

        RelativeLayout wrap = new RelativeLayout(getContext());
        LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(78));
        wrapParam.topMargin = getPx(40);
        wrap.setLayoutParams(wrapParam);

        Button back = new Button(getContext());
        back.setId(R.id.button_oversea_delete_dialog_cancel);
        back.setLayoutParams(new RelativeLayout.LayoutParams(getPx(230), getPx(78)));
        back.setTextColor(Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        // This calls ScreenUtils directly instead of getPx, so a redirect of getPx does not change
        // this size.
        back.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        back.setGravity(Gravity.CENTER);
        back.setPadding(0, 0, 0, 0);
        // An empty backString falls back to the "ensure_back" string.
        if (!TextUtils.isEmpty(backString)) {
            back.setText(backString);
        } else {
            back.setText(OSTools.getString("ensure_back"));
        }
        // The selector shows the pressed nine-patch while the button is pressed and the default
        // one otherwise.
        Drawable bgBack = DrawableUtils.newSelector(DrawableUtils.createNinePatch(getContext(), "sdk/img/m_btn_secondary_default.png"),

                DrawableUtils.createNinePatch(getContext(), "sdk/img/m_btn_secondary_pressed.png")
        );
        back.setBackgroundDrawable(bgBack);
        // Removes the Button's default state list animator, so the back button does not change
        // elevation when pressed.
        back.setStateListAnimator(null);
        wrap.addView(back);
        // Each anonymous listener has its own static m__m, checked with index 0 before it forwards
        // the tap.
        back.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, v);
                    return;
                }
                if (null != mAction) {
                    mAction.onLeftClick();
                }
            }
        });

        // MainStyleButton provides the primary look, so only the id, size, text and padding are
        // set here.
        Button next = new MainStyleButton(getContext());
        next.setId(R.id.button_oversea_delete_dialog_confirm);
        RelativeLayout.LayoutParams nextParam = new RelativeLayout.LayoutParams(getPx(230), getPx(78));
        nextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        next.setLayoutParams(nextParam);
        // An empty nextString falls back to the "realname_continue" string.
        if (!TextUtils.isEmpty(nextString)) {
            next.setText(nextString);
        } else {
            next.setText(OSTools.getString("realname_continue"));
        }
        next.setPadding(0, 0, 0, 0);
        wrap.addView(next);
        next.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, v);
                    return;
                }
                if (null != mAction) {
                    mAction.onRightClick();
                }
            }
        });
        return wrap;
    }

    /**
     * Converts a design-unit size to pixels for the current context; for example, getPx(30) is the
     * value used for the card's left and right padding.
     */
    private int getPx(int size) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (int) m__m.invocationDispatch(3, this, size);
        }
        return ScreenUtils.getDesignPx(getContext(), size);
    }

}
