/*
 * Model maps short names to fully qualified class names held as plain strings. Because the classes
 * are named only in text, there is no compile-time link to them, and renaming or moving one leaves
 * its string stale without any compiler error. The values are grouped by package: login, realname,
 * other, web, bind, pay, and two sub-packages under pay.agegate.
 */
package com.dalvivex.sdk.platform.constants;

public class Model {
    public static final String SELECT_UI = "com.dalvivex.sdk.platform.module.login.SelectUiActivity";

    public static final String ACCOUNT_LOGIN = "com.dalvivex.sdk.platform.module.login.AccountLoginActivity";

    public static final String REAL_NAME = "com.dalvivex.sdk.platform.module.realname.RealNameActivity";

    public static final String REAL_NAME_TIPS = "com.dalvivex.sdk.platform.module.realname.RealNameTipsActivity";

    public static final String AGE_VERIFY = "com.dalvivex.sdk.platform.module.other.AgeVerifyActivity";

    public static final String WEB = "com.dalvivex.sdk.platform.module.web.WebActivity";

    /**
     * This is the only entry outside the com.dalvivex.sdk.platform package tree.
     */
    public static final String PASSPORT_WEB = "com.torvovex.ui.custom.PassportWebActivity";

    public static final String VERIFY_PHONE = "com.dalvivex.sdk.platform.module.bind.VerifyPhoneActivity";

    public static final String BIND_EMAIL = "com.dalvivex.sdk.platform.module.bind.BindEmailActivity";

    public static final String BIND_EMAIL_SINGLE_PWD = "com.dalvivex.sdk.platform.module.bind.BindEmailSinglePwdActivity";

    public static final String BIND_EMAIL_DOUBLE_PWD = "com.dalvivex.sdk.platform.module.bind.BindEmailDoublePwdActivity";

    public static final String BIND_SUCCESS = "com.dalvivex.sdk.platform.module.bind.BindSuccessTipsActivity";

    public static final String PAY= "com.dalvivex.sdk.platform.module.pay.PayActivity";

    public static final String MORE_LOGIN = "com.dalvivex.sdk.platform.module.login.MoreLoginActivity";

    public static final String SOCIAL_LOGIN = "com.dalvivex.sdk.platform.module.login.SocialLoginActivity";

    public static final String AGE_INPUT = "com.dalvivex.sdk.platform.module.other.AgeInputActivity";

    /**
     * This one sits under pay.agegate.needvpc, while AGE_VERIFY and AGE_INPUT sit under other, so
     * same-prefixed constants don't share a package.
     */
    public static final String AGE_VIEW_DETAIL = "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeViewDetailActivity";

    public static final String AGE_EMAIL_INPUT = "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailInputActivity";

    public static final String AGE_EMAIL_RESEND = "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailResendActivity";

    public static final String AGE_PARENT_CONSENT = "com.dalvivex.sdk.platform.module.pay.agegate.restrict.AgeParentConsentActivity";

    public static final String DEVICE_REMIND = "com.dalvivex.sdk.platform.module.other.DeviceRemindActivity";

    public static final String DEVICE_GRANT = "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity";

    /**
     * The constant name differs from the class it points to: GUEST_BIND_ACCOUNT names
     * BindAccountActivity, which has no Guest in it.
     */
    public static final String GUEST_BIND_ACCOUNT = "com.dalvivex.sdk.platform.module.bind.BindAccountActivity";

    public static final String GUEST_BIND_PHONE = "com.dalvivex.sdk.platform.module.bind.GuestBindPhoneActivity";

    /**
     * This is in the other package, not bind like the neighbouring GUEST_BIND_ entries.
     */
    public static final String GUEST_BIND_TIPS = "com.dalvivex.sdk.platform.module.other.GuestBindTipsActivity";

    /**
     * This is named GUEST_BIND_SELECT but points to BindSelectActivity.
     */
    public static final String GUEST_BIND_SELECT = "com.dalvivex.sdk.platform.module.bind.BindSelectActivity";

    /**
     * AUTO_LOGIN points to AutoLoginNoticeActivity, so searching for the constant name will not
     * find the class.
     */
    public static final String AUTO_LOGIN = "com.dalvivex.sdk.platform.module.login.AutoLoginNoticeActivity";

    public static final String REACTIVATE_ACCOUNT = "com.dalvivex.sdk.platform.module.login.ReactivateAccountActivity";
}
