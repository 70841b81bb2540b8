/*
 * Reports notice-module events to H5LogProxy.recordEvent as a map holding the tag "notice", the
 * event name, and all entries in eventMsg as one JSON string.
 */
package com.torvinor.module.notice.h5log

import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

internal object NoticeH5Log {

    fun h5Report(eventName: String, eventMsg: Map<String, Any?>? = mutableMapOf()) {
        val json = JSONObject()
        eventMsg?.forEach {
            // The template turns every value into text, and a null value becomes the string
            // "null".
            json.put(it.key, "${it.value}")
        }

        val extBuilder = hashMapOf<String, String>()
        extBuilder["module"] = "notice"
        extBuilder["event"] = eventName
        extBuilder["combo_param"] = json.toString()

        H5LogProxy.recordEvent(extBuilder)
    }
}
