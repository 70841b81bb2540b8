package com.landaRen.sdk.inner

import com.torvinor.support.basewebview.h5log.WebviewH5Log

object WebViewActivityTracker {
    /** Reports, before an activity page opens, whether the SDK's web view may take it. */
    fun traceActivityPageBeforeOpen(activityId: String, sdkAccess: Boolean, isAbTest: Boolean) {
        // Both flags are sent as the strings "true" or "false".
        WebviewH5Log.h5Report(
            "webview_activity_page_before_open", null,
            mapOf("activityId" to activityId, "sdk_access" to sdkAccess.toString(), "ab_test" to isAbTest.toString())
        )
    }
}
