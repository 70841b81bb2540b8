/*
 * Builds a centred banner, shown after login, with the current account's icon and a one-line
 * message. init first resolves the account: when SdkConfig has none, it takes PassportOSHelper's
 * first account, records an event in either case, and stores a found account back into SdkConfig.
 * Guests, and the case with no account at all, get a guest message; other accounts get an
 * enter-game message formatted with their getTipsAccount value. getDistance2Top reads a value from
 * the per-class resource map loaded in init, so it relies on init having run. Each method checks
 * the static m__m director first and hands the call to it on redirect.
 */
package com.dalvivex.sdk.platform.module.other.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.sdk.platformmdkos.R;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;
import com.dalvivex.sdk.platform.entity.AccountEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录成功之后去game的tips
 *
 */
public class LoginSuccessTipsLayout extends RelativeLayout {
    /**
     * Static dispatcher checked at the start of each method; while it is null the local bodies
     * run.
     */
    public static RuntimeDirector m__m;
    /**
     * Resource entries looked up in init under this class's fully qualified name; null when the
     * config has no entry for it.
     */
    public Map<String, String> gameResource;

    public LoginSuccessTipsLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Returns top plus the scaled "distance2top" value when the resources define one, otherwise
     * defDistance2Top unchanged; for example top 100 and "20" give 100 + getPx(20). A non-numeric
     * value makes Integer.parseInt throw NumberFormatException.
     */
    public int getDistance2Top(int top, int defDistance2Top) {
        RuntimeDirector runtimeDirector = LoginSuccessTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (int) runtimeDirector.invocationDispatch(0, this, top, defDistance2Top);
        }
        int distance2Top = defDistance2Top;
        if (gameResource != null && gameResource.get("distance2top") != null) {
            distance2Top = top + getPx(Integer.parseInt(gameResource.get("distance2top")));
        }
        return distance2Top;
    }

    private void init() {
        RuntimeDirector runtimeDirector = LoginSuccessTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[0]);
            return;
        }
        gameResource =
                (Map<String, String>) SdkConfig.getInstance().getGameResource().get(getClass().getName());
        AccountEntity currentAccount = SdkConfig.getInstance().getCurrentAccountEntity();
        if (currentAccount == null) {
            // Fallback when no account is current yet; this may still be null.
            currentAccount = PassportOSHelper.getFirstAccount();
            // An event is recorded in both cases, with the account's toString when one is found or
            // a null_account flag when none is.
            HashMap<String,String> eventMap=new HashMap<>();
            if (currentAccount != null) {
                eventMap.put("account",currentAccount.toString());
                H5LogProxy.INSTANCE.recordEvent(eventMap);
                // Written back so that later reads of the current account, including the icon
                // lookup below, see the fallback.
                SdkConfig.getInstance().setCurrentAccountEntity(currentAccount);
            } else {
                eventMap.put("null_account","true");
                H5LogProxy.INSTANCE.recordEvent(eventMap);
            }
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        //添加内容的最外层layout 设置id给动画用
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(R.id.layout_oversea_login_success);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParam.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(layoutParam);
        layout.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(),
                Icon.getIconPath("sdk/img/m_loginbanner_bg_default.png")));
        //添加最外层layout
        addView(layout);

        //添加内层 线性layout
        LinearLayout contentLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout
                .LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParam.addRule(CENTER_IN_PARENT);
        // A 16 design-pixel margin on every side keeps the icon and text inside the nine-patch
        // border.
        contentLayoutParam.bottomMargin = getPx(16);
        contentLayoutParam.topMargin = getPx(16);
        contentLayoutParam.leftMargin = getPx(16);
        contentLayoutParam.rightMargin = getPx(16);
        //设置居中
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        //设置layout 参数
        contentLayout.setLayoutParams(contentLayoutParam);
        layout.addView(contentLayout);

        //添加图标
        LinearLayout.LayoutParams iconLayoutParam = new LinearLayout
                .LayoutParams(getPx(50), getPx(50));
        iconLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        ImageView userIcon = new ImageView(getContext());
        // This re-reads SdkConfig, which now holds the fallback account if one was found; with no
        // account the default account icon is used.
        if (SdkConfig.getInstance().getCurrentAccountEntity() != null) {
            userIcon.setImageDrawable(DrawableUtils.getDrawable(getContext(),
                    SdkConfig.getInstance().getCurrentAccountEntity().getIcon(), getPx
                            (50), getPx(50)));
        } else {
            userIcon.setImageDrawable(DrawableUtils.getDrawable(getContext(),
                    Icon.getIconPath("sdk/img/login_method_account_default.png"), getPx(50),
                    getPx(50)));
        }

        userIcon.setLayoutParams(iconLayoutParam);
        contentLayout.addView(userIcon);

        //添加text
        TextView loginSuccessTips = new WordWrapTextView(getContext());
        loginSuccessTips.setId(R.id.text_oversea_login_success);
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginSuccessTips.setGravity(Gravity.CENTER_VERTICAL);
        textParams.leftMargin = getPx(15);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        loginSuccessTips.setLayoutParams(textParams);
        loginSuccessTips.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        // The shared size-28 value is scaled by getPx and set in pixel units, so it is not scaled
        // a second time.
        loginSuccessTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        int type;
        loginSuccessTips.setText(ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login" +
                ".SuccessTip").elementsManager().getElement("Login.SuccessTip.Tip").getText());

        if (currentAccount != null) {
            type = currentAccount.getType();
        } else {
            // 没有账号时按游客处理
            type = AccountEntity.TYPE_GUEST;
        }
        //游客登录
        if (type == AccountEntity.TYPE_GUEST) {
            //当前是游客，则显示平台高级账号的提示
            loginSuccessTips.setText(OSTools.getString("guest_login_tips"));
        } else {
            // Reached only with a non-null currentAccount, because a null account was mapped to
            // TYPE_GUEST above; safeFormat fills the tips_enter_game template with
            // getTipsAccount().
            loginSuccessTips.setText(StringUtils.safeFormat(
                    OSTools.getString("tips_enter_game"), currentAccount.getTipsAccount()));
        }
        contentLayout.addView(loginSuccessTips);

        //修改字体
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getFontsPath())) {
            try {
                ComboFontManager.applyFont(this, SdkConfig.getInstance().getFontsPath(),
                        ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int getPx(int px) {
        RuntimeDirector runtimeDirector = LoginSuccessTipsLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (int) runtimeDirector.invocationDispatch(2, this, px);
        }
        // Converts a design-pixel value to device pixels for the current screen through
        // ScreenUtils.
        return ScreenUtils.getDesignPx(getContext(), px);
    }
}
