package com.landaren.combo.utils

import com.google.gson.Gson

object JSONHelper {
    private val gson = Gson()

    fun toJSONString(value: Any?): String = gson.toJson(value)

    /** Null when the text is not JSON of that shape. */
    fun <T> fromJSON(json: String, type: Class<T>): T? = try {
        // Gson's parse errors are RuntimeExceptions, so malformed text gives null instead of
        // throwing.
        gson.fromJson(json, type)
    } catch (e: RuntimeException) {
        null
    }
}
