package com.landaren.combo.trace

import android.util.Log
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** The H5 (Kibana) log sink: events and alarms, each with the extra data set last, written to the log as JSON. */
object H5LogProxy {
    const val TAG = "H5Log"
    private val extra = ConcurrentHashMap<String, String>()

    /**
     * Merges into the extra data: keys are added or replaced, never removed.
     */
    fun setExtraData(data: Map<String, String>) { extra.putAll(data) }

    fun recordEvent(params: Map<String, Any?>) { write("event", params) }

    fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any?>?) {
        write("alarm", LinkedHashMap<String, Any?>().apply {
            put("tk_code", tkCode)
            put("tk_message", tkMessage)
            // extraData is added last, so its keys override tk_code and tk_message.
            extraData?.let { putAll(it) }
        })
    }

    private fun write(kind: String, params: Map<String, Any?>) {
        val json = JSONObject()
        // Extra data goes in first, so a params key with the same name overrides it.
        extra.forEach { (k, v) -> json.put(k, v) }
        // Null values become JSONObject.NULL, since put with null would remove the key instead.
        params.forEach { (k, v) -> json.put(k, v ?: JSONObject.NULL) }
        Log.i(TAG, "$kind $json")
    }
}
