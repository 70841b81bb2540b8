/*
 * Icon holds image asset paths as string constants. The BASE group lives under
 * sdk/image/mdkos/normal/, the SKIN_ group under sdk/img/, and the nested Ext class holds bare
 * file names. getIconPath first asks the hotfix RuntimeDirector stored in m__m whether slot 0 is
 * redirected, and if so returns whatever the patch supplies. Otherwise it strips BASE from the
 * given path and hands the remainder to the support library's Icon singleton. The class keeps no
 * other state, and callers need no set-up order beyond m__m being assigned or left null.
 */
package com.dalvivex.sdk.platform.constants;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class Icon {
    /**
     * Prefix shared by the first group of constants, and the only text getIconPath removes. Every
     * constant here is built only from string literals, so each is a compile-time constant that
     * Java copies into calling classes. Changing BASE or a file name therefore reaches those
     * callers only after they are recompiled.
     */
    public static final String BASE = "sdk/image/mdkos/normal/";

    public static final String TITLE = BASE + "logo.png";

    public static final String ACCOUNT = BASE + "select_account.png";
    public static final String QUESTION = BASE + "question.png";
    public static final String PAY_QUESTION = BASE + "pay_question.png";
    public static final String GUEST = BASE + "select_guest.png";

    public static final String BACK = BASE + "back.png";

    /**
     * The .9.png ending is part of the name. getIconPath strips only BASE, so lookups for BG,
     * BG_TWO, BTN, INPUT_BG, SELECT_BG, BTN_FRAME and BTN_PRESSED carry that full ending.
     */
    public static final String BG = BASE + "bg.9.png";
    public static final String BG_TWO = BASE + "bg_two.9.png";
    public static final String BTN = BASE + "btn.9.png";
    public static final String INPUT_BG = BASE + "input_bg.9.png";
    public static final String AUTO_LOGIN_LOADING = BASE + "auto_login_loading.png";
    public static final String TIPS = BASE + "tips.png";

    public static final String FACEBOOK = BASE + "facebook.png";

    /**
     * The file name begins with a capital T, unlike its neighbours, and getIconPath passes it on
     * with that case unchanged. TWITTER_PRESSED does the same.
     */
    public static final String TWITTER = BASE + "Twitter.png";
    public static final String WEB_NEXT = BASE + "web_next.png";
    public static final String WEB_NEXT_GRAY = BASE + "web_next_gray.png";
    public static final String WEB_BACK = BASE + "web_back.png";
    public static final String WEB_BACK_PRESSED = BASE + "web_back_pressed.png";
    public static final String WEB_BACK_GRAY = BASE + "web_back_gray.png";
    public static final String WEB_REFRESH = BASE + "retryGoogleOrder.png";
    public static final String WEB_CLOSE = BASE + "web_close.png";

    public static final String SELECT_DOWN = BASE + "select_down.png";

    public static final String SELECT_UP = BASE + "select_up.png";

    public static final String SELECT_BG = BASE + "select_bg.9.png";

    public static final String EYES_OPEN = BASE + "eyes_open.png";
    public static final String EYES_CLOSE = BASE + "eyes_close.png";

    public static final String WEB_CLOSE_PRESSED = BASE + "web_close_pressed.png";

    public static final String ACCOUNT_LIST_DELETE = BASE + "account_list_delete.png";

    /**
     * The parentheses around this and the later concatenations change nothing, so the result is
     * still a compile-time constant.
     */
    public static final String SELECT_TIME = (BASE + "select_time.png");

    public static final String SELECT_PHONE = (BASE + "select_phone.png");

    public static final String CLOSE_PRESSED = (BASE + "close_pressed.png");

    public static final String CLOSE = (BASE + "close.png");

    public static final String SELECT_GOOGLE = (BASE + "select_google.png");


    public static final String BTN_FRAME = (BASE + "btn_frame.9.png");

    public static final String CLEAR = (BASE + "clear.png");

    public static final String TWITTER_PRESSED = (BASE + "Twitter_pressed.png");

    public static final String FACEBOOK_PRESSED = (BASE + "facebook_pressed.png");

    public static final String SELECT_EMAIL = (BASE + "select_email.png");

    public static final String SELECT_USERNAME = (BASE + "select_username.png");

    public static final String SELECT_GOOGLE_PRESSED = (BASE + "select_google_pressed.png");

    public static final String GUEST_PRESSED = (BASE + "select_guest_pressed.png");

    public static final String MORE_PRESSED = (BASE + "more_pressed.png");

    public static final String BTN_PRESSED = (BASE + "btn_pressed.9.png");

    public static final String DELETE = (BASE + "delete.png");

    public static final String MORE = (BASE + "more.png");


    /**
     * Bare file names with no directory. Passed to getIconPath, they contain no BASE and reach
     * getIcon unchanged. Ext.BG and Ext.INPUT_BG differ from the outer BG and INPUT_BG, which
     * carry the BASE prefix, and Ext.BG is a plain .png while the outer BG ends in .9.png.
     */
    public static class Ext {
        public static final String BG = "bg.png" ;
        public static final String INPUT_BG = "input_bg.9.png";
        public static final String BTN = "btn.png";
        public static final String TIPS_BG = "tips_bg.png";
        public static final String BG_HEIGHT_460 = "height_460.png";
    }
    /**
     * Second prefix, used by the SKIN_ group. getIconPath never strips it. For example, SKIN_LOGO
     * is sdk/img/img_logo_default.png, which contains no BASE, so the whole string goes to
     * getIcon.
     */
    public static final String PATH = "sdk/img/";

    public static final String SKIN_LOGO = PATH + "img_logo_default.png";

    public static final String SKIN_LOGO_VN = PATH + "logo_vn_default.png";
    public static final String SKIN_18_LOGO_MINI = PATH + "18logo_mini_default.png";
    public static final String SKIN_18_LOGO_MINI_PRESSED = PATH + "18logo_mini_pressed.png";
    public static final String SKIN_18_LOGO_FULL = PATH + "18logo_full_default.png";
    public static final String SKIN_18_LOGO_FULL_PRESSED = PATH + "18logo_full_pressed.png";
    public static final String SKIN_LOADING_DBG = PATH + "loading_dbg_default.png";
    public static final String SKIN_BG_PRIMARY = PATH + "m_alert_bg_primary_default.png";
    public static final String SKIN_BG_SECONDARY = PATH + "m_alert_bg_secondary_default.png";
    public static final String SKIN_BTN_PRIMARY = PATH + "m_btn_primary_default.png";
    public static final String SKIN_BTN_PRIMARY_PRESSED = PATH + "m_btn_primary_pressed.png";
    public static final String SKIN_BTN_PRIMARY_DISABLE = PATH + "m_btn_primary_disable.png";
    public static final String SKIN_BTN_SECONDARY = PATH + "m_btn_secondary_default.png";
    public static final String SKIN_BTN_SECONDARY_PRESSED = PATH + "m_btn_secondary_pressed.png";
    public static final String SKIN_BTN_SECONDARY_DISABLE = PATH + "m_btn_secondary_disable.png";
    public static final String SKIN_INPUT_BG = PATH + "m_input_bg_default.png";
    public static final String SKIN_INPUT_BG_PRESSED = PATH + "m_input_bg_pressed.png";
    public static final String SKIN_INPUT_BG_DISABLE = PATH + "m_input_bg_disable.png";
    public static final String SKIN_INPUT_CLEAN = PATH + "input_clean_default.png";
    public static final String SKIN_INPUT_CLEAN_PRESSED = PATH + "input_clean_pressed.png";
    public static final String SKIN_INPUT_CLEAN_HOVER = PATH + "input_clean_hover.png";
    public static final String SKIN_NAV_BACK = PATH + "nav_back_default.png";
    public static final String SKIN_NAV_BACK_PRESSED = PATH + "nav_back_pressed.png";
    public static final String SKIN_NAV_CLOSE = PATH + "nav_close_default.png";
    public static final String SKIN_NAV_CLOSE_PRESSED = PATH + "nav_close_pressed.png";
    public static final String SKIN_NAV_HELP = PATH + "nav_help_default.png";
    public static final String SKIN_NAV_HELP_PRESSED = PATH + "nav_help_pressed.png";
    public static final String SKIN_INFO_BG = PATH + "m_info_bg_default.png";
    public static final String SKIN_ACCOUNT_LIST_BG = PATH + "m_account_list_bg_default.png";
    public static final String SKIN_LAST_LOGIN_BG = PATH + "m_lastlogin_bg_default.png";
    public static final String SKIN_LOGIN_BANNER_BG = PATH + "m_loginbanner_bg_default.png";
    public static final String SKIN_LAST_LOGIN_UP = PATH + "lastlogin_up_default.png";
    public static final String SKIN_LAST_LOGIN_UP_HOVER = PATH + "lastlogin_up_hover.png";
    public static final String SKIN_LAST_LOGIN_UP_PRESSED = PATH + "lastlogin_up_pressed.png";
    public static final String SKIN_LAST_LOGIN_DOWN = PATH + "lastlogin_down_default.png";
    public static final String SKIN_LAST_LOGIN_DOWN_HOVER = PATH + "lastlogin_down_hover.png";
    public static final String SKIN_LAST_LOGIN_DOWN_PRESSED = PATH + "lastlogin_down_pressed.png";
    public static final String SKIN_CHECK_BOX = PATH + "checkbox_default.png";
    public static final String SKIN_CHECK_BOX_PRESSED = PATH + "checkbox_pressed.png";
    public static final String SKIN_RADIO_BTN = PATH + "radiobtn_default.png";
    public static final String SKIN_RADIO_BTN_PRESSED = PATH + "radiobtn_pressed.png";
    public static final String SKIN_LOGIN_METHOD_EMAIL = PATH + "login_method_email_default.png";
    public static final String SKIN_LOGIN_METHOD_EMAIL_PRESSED = PATH + "login_method_email_pressed.png";
    public static final String SKIN_LOGIN_METHOD_ACCOUNT = PATH + "login_method_account_default.png";
    public static final String SKIN_LOGIN_METHOD_ACCOUNT_PRESSED = PATH + "login_method_account_pressed.png";
    public static final String SKIN_LOGIN_METHOD_TIME = PATH + "login_method_time_default.png";
    public static final String SKIN_LOGIN_METHOD_HOYOLAB = PATH + "login_method_hoyolab_default.png";
    public static final String SKIN_LOGIN_METHOD_HOYOLAB_PRESSED = PATH + "login_method_hoyolab_pressed.png";
    public static final String SKIN_LOGIN_METHOD_FACEBOOK = PATH + "login_method_facebook_default.png";
    public static final String SKIN_LOGIN_METHOD_FACEBOOK_PRESSED = PATH + "login_method_facebook_pressed.png";
    public static final String SKIN_LOGIN_METHOD_TWITTER = PATH + "login_method_twitter_default.png";
    public static final String SKIN_LOGIN_METHOD_TWITTER_PRESSED = PATH + "login_method_twitter_pressed.png";
    public static final String SKIN_LOGIN_METHOD_GOOGLE = PATH + "login_method_google_default.png";
    public static final String SKIN_LOGIN_METHOD_GOOGLE_PRESSED = PATH + "login_method_google_pressed.png";
    public static final String SKIN_LOGIN_METHOD_GUEST = PATH + "login_method_guest_default.png";
    public static final String SKIN_LOGIN_METHOD_GUEST_PRESSED = PATH + "login_method_guest_pressed.png";
    public static final String SKIN_LOGIN_METHOD_MORE = PATH + "login_method_more_default.png";
    public static final String SKIN_LOGIN_METHOD_MORE_PRESSED = PATH + "login_method_more_pressed.png";

    // Set by the hotfix runtime when a patch replaces methods of this class
    public static RuntimeDirector m__m;

    /**
     * The support-library class shares the simple name Icon with this class, which is why the
     * fallback call is fully qualified.
     */
    public static String getIconPath(String path) {
        // The field is read once into a local, so the null test and the dispatch use the same
        // reference even if m__m is reassigned between them.
        RuntimeDirector runtimeDirector = Icon.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // Slot 0 is both checked and dispatched, so the two calls name the same entry. The
            // patch's result is cast to String, and anything else throws ClassCastException.
            return (String) runtimeDirector.invocationDispatch(0, null, path);
        }
        // String.replace removes every occurrence of BASE, not just a leading one. For example,
        // CLOSE is sdk/image/mdkos/normal/close.png and becomes close.png. A null path throws
        // NullPointerException here, but only after the redirect check, which runs first and could
        // receive null.
        return com.torvinor.support.base.Icon.INSTANCE.getIcon(path.replace(BASE, ""));
    }
}
