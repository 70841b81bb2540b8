/*
 * Collects string keys for displayed text as compile-time constants on one companion object. Each
 * value is the constant's name with the M4C2566D66FFD4BB7_ prefix removed and the rest lowercased.
 * For example, M4C2566D66FFD4BB7_REGISTER_VERIFY_SECOND holds register_verify_second. The
 * constants are grouped by screen or dialog: shared buttons and errors, account deactivation, page
 * load failure, sign-in, third-party sign-in errors, sign-in options, an action sheet and
 * registration. The class only holds keys and does no lookup itself.
 */
package SynoVex.src.main.java.com.mihoyo.platform.account.oversea.sdk.language

/**
 * The class has no state and no instance members, so callers read each key through the class name,
 * as in LanguageId.M4C2566D66FFD4BB7_CONFIRM.
 */
class LanguageId {
    /**
     * Because these are const val, each key is a compile-time String that the compiler inlines
     * wherever it is used, so a changed value reaches other modules only after they are
     * recompiled.
     */
    companion object {
        /**
         * Renaming a constant only changes Kotlin references. Changing its value changes the
         * string that every caller passes. Nothing here checks that values are unique, so two
         * constants with one value would name the same text.
         */
        const val M4C2566D66FFD4BB7_RISK_VERIFY_TITLE = "risk_verify_title"
        const val M4C2566D66FFD4BB7_CONFIRM = "confirm"
        const val M4C2566D66FFD4BB7_CANCEL = "cancel"
        const val M4C2566D66FFD4BB7_NEXT = "next"
        const val M4C2566D66FFD4BB7_REFRESH = "refresh"
        const val M4C2566D66FFD4BB7_REQUIRED = "required"
        const val M4C2566D66FFD4BB7_NETWORK_ERROR_MESSAGE = "network_error_message"
        const val M4C2566D66FFD4BB7_LOCAL_SDK_ERROR_MESSAGE = "local_sdk_error_message"

        /**
         * This group holds a title, a warning label, a description and two buttons. Its cancel key
         * is a separate string from the shared cancel key above.
         */
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_TITLE = "account_deactivation_title"
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_WARNING_LABEL = "account_deactivation_warning_label"
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_DESCRIPTION = "account_deactivation_description"
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_REACTIVATE_BTN = "account_deactivation_reactivate_btn"
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_CANCEL = "account_deactivation_cancel"

        const val M4C2566D66FFD4BB7_PAGE_FAILED_TO_LOAD = "page_failed_to_load"
        const val M4C2566D66FFD4BB7_PAGE_FAILED_TO_LOAD_DESC = "page_failed_to_load_desc"

        /**
         * Apart from the bare sign_in key, every value in this group and in the sign-in groups
         * below starts with sign_in_. A search on that prefix therefore finds the sign-in options,
         * failure, password-config and third-party keys as well.
         */
        const val M4C2566D66FFD4BB7_SIGN_IN_WITH_EMAIL = "sign_in_with_email"
        const val M4C2566D66FFD4BB7_SIGN_IN_ACCOUNT_FIELD = "sign_in_account_field"
        const val M4C2566D66FFD4BB7_SIGN_IN_PASSWORD_FIELD = "sign_in_password_field"
        const val M4C2566D66FFD4BB7_SIGN_IN_BUTTON = "sign_in_button"
        const val M4C2566D66FFD4BB7_SIGN_IN_NOTICE_AGREEMENTS = "sign_in_notice_agreements"
        /**
         * The value is the bare string sign_in, which is the leading part of every other sign-in
         * value, so only a whole-string comparison tells it apart from them.
         */
        const val M4C2566D66FFD4BB7_SIGN_IN = "sign_in"
        const val M4C2566D66FFD4BB7_SIGN_IN_ISSUE_BUTTON = "sign_in_issue_button"

        // 3rd login error
        //google
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_GOOGLE_SERVICE_ERROR =
            "sign_in_thirdparty_google_service_error"

        //facebook
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_FACEBOOK_SERVICE_ERROR =
            "sign_in_thirdparty_facebook_service_error"

        //twitter
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_TWITTER_SERVICE_ERROR =
            "sign_in_thirdparty_twitter_service_error"

        //apple
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_APPLE_SERVICE_ERROR =
            "sign_in_thirdparty_apple_service_error"

        //game center
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_GAME_CENTER_SERVICE_ERROR =
            "sign_in_thirdparty_game_center_service_error"

        // password need config
        const val M4C2566D66FFD4BB7_SIGN_IN_PASSWORD_NEED_CONFIG_TITLE =
            "sign_in_password_need_config_title"
        /**
         * Pairs with the _TITLE key directly above. Both values keep the full
         * sign_in_password_need_config_ stem.
         */
        const val M4C2566D66FFD4BB7_SIGN_IN_PASSWORD_NEED_CONFIG_MESSAGE =
            "sign_in_password_need_config_message"

        // sign in failed
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_TITLE = "sign_in_failed_title"
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_DESCRIPTION = "sign_in_failed_description"
        /**
         * Here the value spells pwd, while the action sheet below uses forgot_password. The two
         * are different strings, so a search for password-recovery text has to cover both.
         */
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_FORGET_PWD_BTN = "sign_in_failed_forget_pwd_btn"
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_CANCEL = "sign_in_failed_cancel"

        //Sign In Options
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_TITLE_SIGN_IN_CREATE_ACCOUNT =
            "sign_in_options_title_sign_in_create_account"
        /**
         * Option items follow the pattern sign_in_options_item_continue_with_ plus a provider or
         * account, one constant for each entry.
         */
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_GOOGLE =
            "sign_in_options_item_continue_with_google"
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_FACEBOOK =
            "sign_in_options_item_continue_with_facebook"
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_TWITTER =
            "sign_in_options_item_continue_with_twitter"
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_ACCOUNT =
            "sign_in_options_item_continue_with_account"
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_PRIVACY_POLICY =
            "sign_in_options_privacy_policy"
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_TERMS_AND_CONDITION =
            "sign_in_options_terms_and_condition"
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_TC_AND_PRIVACY_DESCRIPTION =
            "sign_in_options_tc_and_privacy_description"
        /**
         * These two keys sit under the options heading but have no options_ part, so their values
         * start with sign_in_ alone.
         */
        const val M4C2566D66FFD4BB7_SIGN_IN_CREATE_ACCOUNT_BUTTON =
            "sign_in_create_account_button"
        const val M4C2566D66FFD4BB7_SIGN_IN_ALTERNATIVE_BUTTON = "sign_in_alternative_button"

        //Action Sheet
        const val M4C2566D66FFD4BB7_ACTIONSHEET_HELP_CENTER = "actionsheet_help_center"
        const val M4C2566D66FFD4BB7_ACTIONSHEET_FORGOT_PASSWORD = "actionsheet_forgot_password"
        /**
         * This value, actionsheet_cancel, is distinct from cancel, account_deactivation_cancel,
         * sign_in_failed_cancel and register_notify_tnc_cancel, so each cancel button can map to
         * its own text.
         */
        const val M4C2566D66FFD4BB7_ACTIONSHEET_CANCEL = "actionsheet_cancel"

        // register
        const val M4C2566D66FFD4BB7_REGISTER = "register"
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_TITLE =
            "register_enter_email_title"
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_DESCRIPTION =
            "register_enter_email_description"
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_PLACEHOLDER =
            "register_enter_email_placeholder"
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_CHECK_AGREEMENT =
            "register_enter_email_check_agreement"
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_TERMS_DESCRIPTION =
            "register_enter_email_terms_description"
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_TERMS_LINK =
            "register_enter_email_terms_link"
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_PRIVACY_POLICY_LINK =
            "register_enter_email_privacy_policy_link"

        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_EMAIL =
            "register_verify_email"
        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_EMAIL_DESCRIPTION =
            "register_verify_email_description"
        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_EMAIL_GET_CODE =
            "register_verify_email_get_code"
        /**
         * Unlike its neighbours, this key has no email part in its value: register_verify_second.
         */
        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_SECOND =
            "register_verify_second"
        const val M4C2566D66FFD4BB7_REGISTER_AVOID_SEND_FREQUENT_CAPTCHA =
            "register_avoid_send_frequent_captcha"
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD =
            "register_set_password"
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_HINT =
            "register_set_password_hint"
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_ENTER_PASSWORD =
            "register_set_password_enter_password"
        /**
         * The three tip keys name messages for password length, character range and matching
         * entries. The rules themselves are not encoded here.
         */
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_TIP_LENGTH =
            "register_set_password_tip_length"
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_TIP_CHAR_RANGE =
            "register_set_password_tip_char_range"
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_TIP_PASSWORD_SAME =
            "register_set_password_tip_password_same"
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_CONFIRM_PASSWORD =
            "register_set_password_confirm_password"
        /**
         * The reset-password key sits in the register group, so its value starts with register_
         * even though it concerns passwords.
         */
        const val M4C2566D66FFD4BB7_REGISTER_RESET_PASSWORD =
            "register_reset_password"
        const val M4C2566D66FFD4BB7_REGISTER_CREATE_ACCOUNT =
            "register_create_account"
        const val M4C2566D66FFD4BB7_REGISTER_ACCOUNT_EXISTS_TITLE =
            "register_account_exists_title"
        const val M4C2566D66FFD4BB7_REGISTER_ACCOUNT_EXISTS_MESSAGE =
            "register_account_exists_message"
        /**
         * The expire and interrupt notices each pair _TITLE with _MESSAGE. The tnc notice below
         * instead uses _TITLE and _DESCRIPTION, plus its own cancel and confirm keys.
         */
        const val M4C2566D66FFD4BB7_REGISTER_EXPIRE_TITLE =
            "register_expire_title"
        const val M4C2566D66FFD4BB7_REGISTER_EXPIRE_MESSAGE =
            "register_expire_message"
        const val M4C2566D66FFD4BB7_REGISTER_INTERRUPT_TITLE =
            "register_interrupt_title"
        const val M4C2566D66FFD4BB7_REGISTER_INTERRUPT_MESSAGE =
            "register_interrupt_message"
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_TITLE =
            "register_notify_tnc_title"
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_DESCRIPTION =
            "register_notify_tnc_description"
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_CANCEL =
            "register_notify_tnc_cancel"
        /**
         * This is the last key. Order in the companion carries no meaning for const values, so a
         * new key can go in any group.
         */
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_CONFIRM =
            "register_notify_tnc_confirm"
    }
}
