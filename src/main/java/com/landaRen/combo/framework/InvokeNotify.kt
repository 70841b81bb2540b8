package com.landaren.combo.framework

import android.util.Log
import com.landaren.combo.utils.JSONHelper
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** Sends command results and SDK events to the game. */
object InvokeNotify {
    /** The game's receiver: (command id, or -1 for an event; name; JSON or plain text). */
    @JvmStatic
    var receiver: ((Int, String, String) -> Unit)? = null

    fun notify(name: String, data: String) = send(-1, name, data)

    /**
     * The pairs go through a map, so a repeated key keeps only its last value.
     */
    fun notify(name: String, vararg pairs: Pair<String, Any?>) = send(-1, name, jsonValue(mapOf(*pairs)).toString())

    internal fun send(id: Int, name: String, text: String) {
        // Without a receiver the message is only logged and does not reach the game.
        receiver?.invoke(id, name, text) ?: Log.i("InvokeNotify", "$id $name $text")
    }

    /**
     * Map keys and Pair firsts become text through toString(). Any other object goes through
     * JSONHelper's JSON text and is parsed back.
     */
    internal fun jsonValue(v: Any?): Any = when (v) {
        null -> JSONObject.NULL
        is JSONObject, is JSONArray, is String, is Number, is Boolean -> v
        is Pair<*, *> -> JSONObject().put(v.first.toString(), jsonValue(v.second))
        is Map<*, *> -> JSONObject().apply { v.forEach { (k, x) -> put(k.toString(), jsonValue(x)) } }
        is Collection<*> -> JSONArray(v.map { jsonValue(it) })
        else -> JSONTokener(JSONHelper.toJSONString(v)).nextValue()
    }
}
