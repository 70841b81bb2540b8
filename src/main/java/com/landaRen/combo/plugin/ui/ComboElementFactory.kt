/*
 * Builds ComboElement instances, optionally wrapping the invocation in a time-based throttle.
 */
package com.landaren.combo.plugin.ui

import android.os.SystemClock
import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object ComboElementFactory {
    fun baseElement(
        id: String,
        invocation: (JSONObject?, INormalCallback?) -> Unit,
        text: String?,
        visible: Boolean,
        hint: String?
    ) = ComboElement(id, invocation, text, visible, hint)

    /** As above; a repeat invocation within intervalMs of the last one that ran is ignored. */
    fun baseElement(
        id: String,
        invocation: (JSONObject?, INormalCallback?) -> Unit,
        text: String?,
        visible: Boolean,
        hint: String?,
        intervalMs: Long
    ): ComboElement {
        // The lambda captures this, so each throttled element keeps its own last-run time; 0 means
        // it has never run.
        var last = 0L
        return ComboElement(id, { data, callback ->
            val now = SystemClock.elapsedRealtime()
            // With intervalMs 500, calls at 1000, 1300 and 1600 ms run the first and the third;
            // the second is dropped.
            if (last == 0L || now - last >= intervalMs) {
                last = now
                invocation(data, callback)
            }
        }, text, visible, hint)
    }
}
