/*
 * String keys for reading combo configuration entries. Because they are const vals, each value is
 * inlined into callers at compile time, so any user must be rebuilt after a value changes. Lookups
 * match the key text, not the constant name, and a few names are spelled differently from their
 * values.
 */
package com.torvinor.support.constants

object ComboConfigKeys {
    const val COMBO_CLIENT_CONFIG: String = "combo_client_config"
    const val LOGIN_FLOW_NOTIFICATION: String = "login_flow_notification"
    const val LAUNCH_USER_AGREEMENT_TIMEOUT: String = "launch_user_agreement_timeout"
    const val CONSENT_BANNER_ENABLE: String = "consent_banner_enable"
    const val HTTP_KEEP_ALIVE_TIME: String = "http_keep_alive_time"
    const val RESUME_UNITY_FOCUS: String = "resume_unity_focus"
    /**
     * The stored key spells webview as one word, while the constant name splits it, so search by
     * the value when tracing where it is read.
     */
    const val WEB_VIEW_TRACK_DIVISOR: String = "webview_track_divisor"
    const val EMAIL_BIND_REMIND: String = "email_bind_remind"
    const val EMAIL_BIND_REMIND_INTERVAL: String = "email_bind_remind_interval"
    /**
     * The key writes watermark as one word, unlike WATER_MARK in the constant name.
     */
    const val WATER_MARK_ENABLE_WEB_NOTICE: String = "watermark_enable_web_notice"
    const val DISABLE_EMAIL_BIND_SKIP: String = "disable_email_bind_skip"
    const val VALS: String = "vals"
    const val DISABLE_SILENT_NOTIFY_REPORT: String = "disable_silent_notify_report"
    const val REPORT_BLACK_LIST: String = "report_black_list"
    const val LIST_GOODS_WORK_MODE: String = "list_goods_work_mode"
    const val MYS_AUTH_SUPPORT_VERSION: String = "mys_auth_support_version"
    const val ENABLE_REGISTER_AUTOLOGIN: String = "enable_register_autologin"
    const val ENABLE_BIND_GOOGLE_PAY_AID_UID: String = "enable_bind_google_pay_aid_uid"
    const val ENABLE_GOOGLE_CREDENTIAL_LOGIN: String = "enable_google_credential_login"
    /**
     * The key text drops the get prefix of the constant name, so its value starts with
     * google_product_info.
     */
    const val GET_GOOGLE_PRODUCT_INFO_RETRY_COUNT: String = "google_product_info_retry_count"
    const val ENABLE_GOOGLE_CANCEL_CALLBACK: String = "enable_google_cancel_callback"
    const val ENABLE_WEBVIEW_JOYPAD: String = "enable_webview_joypad"
    const val ENABLE_TWITTER_V2: String = "enable_twitter_v2"
    const val ENABLE_USER_CENTER_V2: String = "enable_user_center_v2"
    const val KIBANA_DB_IS_UPDATE: String = "kibana_db_is_update"

    /**
     * 是否开启角落告知模块
     */
    const val ENABLE_NOTICE_JOYPAD: String = "enable_notice_joypad"
    const val PAY_PLATFORM_H5_LOADING_LIMIT: String = "pay_platform_h5_loading_limit"

    const val PAY_PLATFORM_BLOCK_H5_CASHIER: String = "pay_platform_block_h5_cashier"
}
