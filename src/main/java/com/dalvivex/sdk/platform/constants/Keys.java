/*
 * Keys collects string key names and integer version numbers as compile-time constants, so their
 * values are copied into any class that uses them. The strings are mostly lowercase snake_case,
 * and a few constant names differ from their values. The integers form a numbered sequence for the
 * account database that ends at DB_VERSION.
 */
package com.dalvivex.sdk.platform.constants;

public class Keys {
    public static final String TITLE = "title";
    public final static String TYPE = "type";
    public final static String UID = "uid";
    public final static String TOKEN = "token";

    public final static String AID = "aid";

    /**
     * A changed value here reaches calling classes only after they are recompiled, because the
     * literal is copied into them.
     */
    public final  static  String CODE= "code";
    public final static String USERNAME = "username";

    public final static String PASSWORD = "password";

    public final static String FROM_MODEL = "from_model";
    public final static String BACK_MODEL = "back_model";

    public final static String ACTIVITY_BUNDLE = "activity_bundle";

    public final static String IS_SHOW_BIND = "is_show_bind";

    public final static String CALLBACK_INDEX = "callback_index";
    public final static String GUEST_ID = "guest_id";

    public final static String WEB_URL = "web_url";

    public final static String TICKET = "ticket";

    public static final String AGE_TICKET = "age_gate_ticket";

    public static final String AGE_PAYLOAD = "age_gate_payload";

    public static final String AGE_INPUT_DATA = "age_gate_input_data";

    public static final String AGE_PARENT_EMAIL = "age_gate_parent_email";

    public static final String AGE_THIRD_PARTY_REG = "age_gate_third_party_reg";

    public static final String AGE_COOL_DOWN = "age_gate_cool_down";

    public static final String AGE_TIME = "age_gate_time";

    public static final String AGE_FROM_VIEW_DETAIL = "age_gate_from_view_detail";

    public static final String REAL_NAME= "real_name";

    public static final String PAY = "pay";

    public static final String BIND_EMAIL_SOURCE = "bind_email_source";

    public static final String SPECIFIC_MODE = "specific_mode";

    public static final String DIALOG_STYLE = "dialog_style";

    public static final String DEVICE_REMIND_DATA = "device_remind_data";

    public static final String DEVICE_GRANT_WAY = "device_grant_way";

    public static final String DEVICE_GRANT_SWITCHABLE = "device_grant_switchable";

    /**
     * The constant is named LOGOUT_STATUS but its value reads login_status_os. Anything matching
     * on the stored string uses the value, not the name.
     */
    public static final String LOGOUT_STATUS = "login_status_os";

    public static final String PREVIOUS_LOGIN_TYPE = "previous_login_type";

    /**
     * The version steps run 1 to 10 with no gaps. This first one is spelled BD, not DB like the
     * rest.
     */
    public static final int BD_VERSION_ACCOUNT = 1;

    public static final int DB_VERSION_ACCOUNT_ADD_FB = 2;

    public static final int DB_VERSION_ACCOUNT_ADD_GL_TW = 3;

    public static final int DB_VERSION_ENCRYPT = 4;

    public static final int DB_VERSION_ACCOUNT_ADD_COUNTRY = 5;

    public static final int DB_VERSION_ACCOUNT_ADD_REACTIVATE_TICKET = 6;

    public static final int DB_VERSION_ACCOUNT_ADD_COUNTRY_NEW_VERSION = 7;

    public static final int DB_VERSION_ACCOUNT_ADD_REACTIVATE_TICKET_NEW_VERSION = 8;

    public static final int DB_VERSION_ACCOUNT_ADD_DEVICE_GRANT_TICKET = 9;

    public static final int DB_VERSION_ACCOUNT_SUPPORT_THIRDPARTY_LOGIN_TIME = 10;

    /**
     * DB_VERSION is a separate literal, not derived from the step constants, so it stays 10 until
     * edited. It currently equals DB_VERSION_ACCOUNT_SUPPORT_THIRDPARTY_LOGIN_TIME, the highest
     * step.
     */
    public static final int DB_VERSION = 10;

    /**
     * These two are values rather than key names. Their mixed case differs from the lowercase
     * keys, and string comparison in Java is case-sensitive.
     */
    public static final String DEVICE_GRANT_WAY_BIND_MOBILE = "Way_BindMobile";

    public static final String DEVICE_GRANT_WAY_EMAIL = "Way_Email";

    public static final String OVERSEA_BIND_EMAIL_DIALOG_TIME = "oversea_bind_email_dialog_time";

    public static final String DB_NAME = "mihoyo_account_os";

    public static final String GEETEST_CHALLENGE = "geetest_challenge";
    public static final String GEETEST_SECCODE = "geetest_seccode";
    public static final String GEETEST_VALIDATE = "geetest_validate";
    /**
     * Unlike the three GEETEST_ keys above, this value carries no geetest_ prefix and is plain
     * request_id.
     */
    public static final String GEETEST_REQUEST_ID = "request_id";

    public static final String TWITTER_TOKEN = "twitter_token";

    public static final String VN_REAL_NAME_REQUIRED = "vn_real_name_required";
    public static final String PHONE = "phone";

    public static final String GUEST_NOTICE = "guest_notice";
    public static final String ORIENTATION =  "orientation";
}
