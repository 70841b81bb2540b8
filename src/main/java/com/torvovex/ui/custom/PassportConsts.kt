/*
 * String keys for passing passport web pages through Intents: the PARAM_ values are extra names,
 * and the other page values are stored under WEB_PAGE to choose which page opens.
 */
package com.torvovex.ui.custom

class PassportConsts {

    companion object {
        const val PARAM_URL = "url"
        const val PARAM_IS_OPEN_NEW_WINDOW = "is_open_new_window"

        /**
         * Extra name whose value is one of the page constants below.
         */
        const val WEB_PAGE = "web_page"

        const val RISKY_VERIFY = "risky_verify"
        const val BIND_EMAIL = "bind_email"
        const val BIND_THIRD = "bind_third"
        const val FORGOT_PASSWORD = "forgot_password"
        const val VN_REAL_NAME = "vn_real_name"
        const val REGISTER = "register"
        const val USER_CENTER = "user_center"
        const val AGE_VERIFY = "age_verify"
        const val TWITTER_SIGN_IN = "twitter_sign_in"
        /**
         * A page value, unlike PARAM_URL, which is the extra that carries the address.
         */
        const val PAGE_URL = "page_url"

        /**
         * Extra names that the show methods of PassportOSWebHelper fill.
         */
        const val PARAM_ACTION_TICKET = "action_ticket"
        const val PARAM_ACTION_TYPE = "action_type"
        const val PARAM_AGE_GATE_PAYLOAD = "age_gate_payload"
        const val PARAM_ACCOUNT_NAME = "account_name"
        const val PARAM_BIND_EMAIL_TICKET = "bind_email_ticket"
        const val PARAM_BIND_EMAIL_IS_PWD = "bind_email_is_pwd"
    }
}
