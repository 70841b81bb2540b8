/*
 * Names HTTP header and cookie keys as compile-time strings: lowercase token and id names first,
 * then request headers that all start with "x-rpc-", then the standard Cookie header.
 */
package com.landaren.platform.account.oversea.sdk.internal.constant

object HeaderKey {
    /**
     * Several keys come as an unsuffixed and a _v2 pair, such as COOKIE_TOKEN "cookie_token" and
     * COOKIE_TOKEN_V2 "cookie_token_v2", and the two are distinct strings.
     */
    const val ACCOUNT_MID_V2 = "account_mid_v2"
    const val ACCOUNT_ID = "account_id"
    const val COOKIE_TOKEN_V2 = "cookie_token_v2"
    const val LT_MID_V2 = "ltmid_v2"
    const val LT_UID = "ltuid"
    const val COOKIE_TOKEN = "cookie_token"
    const val L_TOKEN_V2 = "ltoken_v2"
    const val ST_UID = "stuid"
    const val S_TOKEN = "stoken"
    const val MID = "mid"
    const val GAME_TOKEN = "game_token"
    const val L_TOKEN = "ltoken"

    const val APP_VERSION = "x-rpc-app_version"
    const val SDK_VERSION = "x-rpc-sdk_version"
    const val LIFECYCLE_ID = "x-rpc-lifecycle_id"
    const val PACKAGE_NAME = "x-rpc-package_name"
    const val CLIENT_TYPE = "x-rpc-client_type"
    const val DEVICE_ID = "x-rpc-device_id"
    const val DEVICE_FINGERPRINT = "x-rpc-device_fp"
    const val AIGIS = "x-rpc-aigis"
    /**
     * The name says GEETEST4 but the value is "x-rpc-aigis_v4", so match this key by its value.
     */
    const val GEETEST4 = "x-rpc-aigis_v4"
    const val LANGUAGE = "x-rpc-language"
    const val VN_REAL_NAME = "x-rpc-real_name"
    const val VERIFY = "x-rpc-verify"
    const val DEVICE_NAME = "x-rpc-device_name"
    const val DEVICE_OS = "x-rpc-device_os"
    const val DEVICE_MODEL = "x-rpc-device_model"
    const val APP_ID = "x-rpc-app_id"
    const val GAME_BIZ = "x-rpc-game_biz"
    const val AGE_GATE = "x-rpc-age_gate"
    const val AGE_GATE_TICKET = "x-rpc-age_gate_ticket"
    const val AGE_GATE_PAYLOAD = "x-rpc-age_gate_payload"
    const val AGE_GATE_TIME = "x-rpc-age_gate_time"
    const val AUTO_TEST = "x-rpc-auto_test"
    /**
     * HTTP header names are case-insensitive, so this capitalised name and the lowercase ones all
     * work the same way.
     */
    const val COOKIE = "Cookie"
}
