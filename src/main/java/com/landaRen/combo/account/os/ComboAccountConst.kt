package com.landaren.combo.account.os

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import org.json.JSONObject

const val COMBO_SUCCESS = "success"
const val TRACK_EVENT_CALL_INIT_FAIL = "event_init_fail"
const val TRACK_EVENT_CALL_BEFORE_CREATE_ORDER = "event_call_before_create_order"
const val TRACK_EVENT_CALL_BEFORE_CREATE_ORDER_FAIL = "event_call_before_create_order_fail"

/**
 * A null map gives an empty object; otherwise the object is built from the map's entries.
 */
fun JSON(map: Map<*, *>? = null): JSONObject = if (map == null) JSONObject() else JSONObject(map)

/** Holds the game's pay callback until the channel's pay result comes back. */
object CallbackManager {
    var payCallback: IAccountModule.IPayCallback? = null
        private set

    // Passing null clears the held callback.
    fun setPayCallback(callback: IAccountModule.IPayCallback?) { payCallback = callback }
}

/** Extra values attached to later trace events. */
object TrackExtra {
    const val GAME_CREATE_ORDER_START_TIME = "game_create_order_start_time"
    const val GAME_CREATE_ORDER_FINISH_TIME = "game_create_order_finish_time"
    val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?) { values[key] = value }
}

/** Sends the finished performance actions once init has succeeded. */
object PerformanceTraceService {
    var scheduled = false
        private set

    fun scheduleUpload() {
        // Only the first call uploads. The flag is set even when no statistics module is present,
        // so later calls never retry.
        if (scheduled) return
        scheduled = true
        // The event carries the TrackExtra values as they stand at this call.
        ComboInternal.statisticsModule()?.onEvent("performance_trace_upload", result = JSON(TrackExtra.values).toString())
    }
}
