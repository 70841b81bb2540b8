/*
 * Names request parameter keys as compile-time strings, grouped by comment into captcha, common,
 * sign-up and sign-in sections.
 */
package com.landaren.platform.account.oversea.sdk.internal.constant

object ParamKey {
    /**
     * The value "account_id" equals HeaderKey.ACCOUNT_ID, but the two objects keep separate
     * constants.
     */
    const val PRAM_KEY_ACCOUNT_ID = "account_id"

    // ******* captcha params *******
    const val PARAM_KEY_ACTION_TYPE = "action_type"

    /**
     * Has the same value "action_ticket" as PARAM_KEY_REACTIVE_ACTION_TICKET, so putting both into
     * one map keeps only the value written last.
     */
    const val PARAM_KEY_ACTION_TICKET = "action_ticket"

    // ******* common params ************
    const val PARAM_KEY_PACKAGE_NAME = "package_name"

    const val PARAM_KEY_DST_TOKEN_TYPES = "dst_token_types"

    const val PARAM_KEY_AUTHORIZE_KEY = "authorize_key"
    /**
     * "stoken" and "mid" match HeaderKey.S_TOKEN and HeaderKey.MID, so the same name can appear
     * both as a header and as a parameter.
     */
    const val PARAM_KEY_S_TOKEN = "stoken"
    const val PARAM_KEY_MID = "mid"

    // **********************************
    // ******* sign up params ************
    const val PARAM_KEY_EMAIL = "email"

    const val PARAM_KEY_PASSWORD = "password"

    const val PARAM_KEY_EMAIL_CAPTCHA = "email_captcha"

    // **********************************

    // ******* sign in params ***********
    const val PARAM_KEY_UID = "uid"

    const val PARAM_KEY_TOKEN = "token"

    const val PARAM_KEY_ACCOUNT = "account"

    const val PARAM_KEY_GAME_TOKEN = "game_token"

    const val PARAM_KEY_TOKEN_TYPE = "token_type"

    const val PARAM_KEY_VERIFY_METHOD_COMBINATION = "verify_method_combination"

    const val PARAM_KEY_THIRD_PARTY_TYPE = "thirdparty_type"

    const val PARAM_KEY_REACTIVE_ACTION_TICKET = "action_ticket"

    const val PARAM_KEY_RISK_CHECK_DATA = "check_data"

    const val PARAM_KEY_RISK_TICKET = "ticket"

    // **********************************
}
