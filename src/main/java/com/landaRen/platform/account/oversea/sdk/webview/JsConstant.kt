/*
 * Holds the fixed strings for the web bridge: the keys read from passed data, and the bridge
 * function names for result and error callbacks, headers, third-party tokens, logs, device
 * fingerprint, closing the page and account flows.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc:jssdk默认常量
 */
object JsConstant {

    const val DATA_KEY_META = "meta"
    const val DATA_KEY_ACTION_TYPE = "actionType"
    const val DATA_KEY_ACTION_TICKET = "actionTicket"

    const val JSBRIDGE_RESULT_CALLBACK = "resultCallback"
    const val JSBRIDGE_ERROR_CALLBACK = "errorCallback"
    const val JSBRIDGE_GET_HTTP_REQUEST_HEADERS = "getHTTPRequestHeaders"
    const val JSBRIDGE_GET_THIRD_TOKEN = "getThirdToken"
    const val JSBRIDGE_CUSTOM_LOG_BRIDGE_NAME = "getCustomLogInfo"
    const val JSBRIDGE_DEVICE_FINGERPRINT_BRIDGE_NAME = "getDeviceFp"
    const val JSBRIDGE_CLOSE_WEB_BRIDGE = "closeWeb"
    const val JSBRIDGE_FORGOT_PASSWORD = "forget_password"
    const val JSBRIDGE_SECURITY_VERIFICATION = "security_verification"
    const val JSBRIDGE_BIND_EMAIL = "bind_email"
    const val JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME = "getActionTicketInfo"
}
