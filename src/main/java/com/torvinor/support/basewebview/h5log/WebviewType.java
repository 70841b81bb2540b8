package com.torvinor.support.basewebview.h5log;

/** Which kind of web view an H5 log entry comes from (reported as "webview_type"). */
public enum WebviewType {
    WEBVIEW_TYPE_ACTIVITY("activity"),
    WEBVIEW_TYPE_ACTIVITY_PARAM("activity_param"),
    WEBVIEW_TYPE_MDK_OR_CHANNEL("mdk_or_channel");

    private final String webviewType;

    WebviewType(String webviewType) { this.webviewType = webviewType; }

    public String getWebviewType() { return webviewType; }
}
