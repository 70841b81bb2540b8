package com.landaren.combo.tracer

/** One business tracking event: its type id, target screen or flow, UI style and stage reached. */
open class ComboTraceEvent(val type: Int, val target: String, val ui: Int, val stage: Int)
