/*
 * Builds log path strings at compile time from string templates over private constants, so each
 * public path is itself a const. The private segments exist only to compose the public ones, and
 * every group hangs under the torvoVexNonUI root.
 */
package com.landaren.platform.account.oversea.sdk.internal.constant

/**
 * Log tag paths built by joining segments with "/". For example, PATH_GEETEST_START becomes
 * "torvoVexNonUI/geetest/start".
 */
internal object LogConstant {
    private const val ROOT = "torvoVexNonUI"

    /**
     * Group prefixes are private, so code outside this object sees only the full PATH_ values.
     */
    private const val SERVICE = "$ROOT/service"
    const val PATH_SERVICE_NULL = "$SERVICE/null"

    private const val WEB = "$ROOT/web"
    const val PATH_WEB_VERSION = "$WEB/version"

    private const val REPORT = "$ROOT/report"
    const val PATH_REPORT_DATA_BASE = "$REPORT/dataBase"

    /**
     * The segment text is "TorvoVexInfo", not the constant's name, so PATH_DEVICE_FP_INIT is
     * "torvoVexNonUI/TorvoVexInfo/initDeviceFP".
     */
    private const val PORTE_OS_INFO = "$ROOT/TorvoVexInfo"
    const val PATH_DEVICE_FP_INIT = "$PORTE_OS_INFO/initDeviceFP"

    private const val ACCOUNT_REPOSITORY = "$ROOT/accountRepository"
    const val PATH_ACCOUNT_REPOSITORY_GET_SIGNED_IN_ACCOUNT =
        "$ACCOUNT_REPOSITORY/getSignedInAccount"
    const val PATH_ACCOUNT_REPOSITORY_UPDATE = "$ACCOUNT_REPOSITORY/update"
    const val PATH_ACCOUNT_REPOSITORY_RESTORE = "$ACCOUNT_REPOSITORY/restore"

    /**
     * Sits directly under the root with no group segment, giving "torvoVexNonUI/json".
     */
    const val PATH_JSON = "$ROOT/json"

    private const val TOKEN_VERIFY = "$ROOT/tokenVerify"
    const val PATH_TOKEN_VERIFY_S_TOKEN = "$TOKEN_VERIFY/SToken"
    const val PATH_TOKEN_VERIFY_L_TOKEN = "$TOKEN_VERIFY/LToken"
    const val PATH_TOKEN_VERIFY_C_TOKEN = "$TOKEN_VERIFY/CToken"

    private const val ACCOUNT_MANAGER = "$ROOT/accountManager"
    const val PATH_ACCOUNT_MANAGER_INIT = "$ACCOUNT_MANAGER/init"

    private const val CRYPTO = "$ROOT/crypto"
    const val PATH_CRYPTO_KEY_SET = "$CRYPTO/keySet"
    const val PATH_CRYPTO_ENCRYPT = "$CRYPTO/encrypt"

    /**
     * The group segment is "getCrossTokenUrlBySToken", so PATH_CROSS_TOKEN_URL is
     * "torvoVexNonUI/getCrossTokenUrlBySToken/isValidDestUrlForCrossToken".
     */
    private const val CROSS_TOKEN_LOGIN = "$ROOT/getCrossTokenUrlBySToken"
    const val PATH_CROSS_TOKEN_ACCOUNT = "$CROSS_TOKEN_LOGIN/getValidAccountForCrossToken"
    const val PATH_CROSS_TOKEN_URL = "$CROSS_TOKEN_LOGIN/isValidDestUrlForCrossToken"

    private const val GEETEST = "$ROOT/geetest"
    /**
     * Adds two segments below the group, giving "torvoVexNonUI/geetest/execute/failed".
     */
    const val PATH_GEETEST_EXEC_FAILED = "$GEETEST/execute/failed"
    const val PATH_GEETEST_START = "$GEETEST/start"

    private const val SIGN_UP = "$ROOT/signUp"

    const val PATH_SIGN_UP_CAPTCHA = "$SIGN_UP/captcha"
}
