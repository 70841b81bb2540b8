/*
 * One client holds the shared fields of a flow, set with setData, and copies them into a fresh
 * event map for every report, so each event carries that context plus its own scene, response and
 * extra. Data set later appears only in later events. Sending goes through KibanaDataReportUtils,
 * which uses handleThrowable when a failure carries an exception.
 */
package com.dalvivex.sdk.platform.common.utils

/** Reports each stage (start, success, failure) of one business flow, with the flow's data, as Kibana events. */
class BusinessDataReportClient {
    private val data = LinkedHashMap<String, Any?>()

    fun setData(vararg pairs: Pair<String, Any?>) {
        data.putAll(pairs)
    }

    fun reportStarting(scene: String, message: String = "$scene start") {
        KibanaDataReportUtils.handleMessage(event(scene, null, null), message)
    }

    fun reportSuccess(scene: String, message: String, response: Any? = null, extra: Any? = null) {
        KibanaDataReportUtils.handleMessage(event(scene, response, extra), message)
    }

    fun reportFailure(scene: String, t: Throwable?, message: String = "", extra: Any? = null) {
        val map = event(scene, null, extra)
        if (t == null) KibanaDataReportUtils.handleMessage(map, message)
        else KibanaDataReportUtils.handleThrowable(map, t, message)
    }

    private fun event(scene: String, response: Any?, extra: Any?) = KibanaDataReportUtils.create().apply {
        putAll(data)
        // Written after putAll, so a "scene" entry in the shared data is overwritten.
        this["scene"] = scene
        response?.let { this["response"] = it.toString() }
        extra?.let { this["extra"] = it.toString() }
    }
}
