package com.torvinor.support.basewebview.joypad

/** Reads a build or config flag as a boolean: true, "true" (any case) or a non-zero number. */
object ToBoolean {
    /**
     * Number.toInt truncates, so 0.5 reads as false; the string "1.0" is neither "true" nor an
     * Int, so it is false too.
     */
    fun boolean(value: Any?): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        is String -> value.equals("true", true) || value.toIntOrNull()?.let { it != 0 } == true
        else -> false
    }
}
