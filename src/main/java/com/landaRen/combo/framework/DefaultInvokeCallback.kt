package com.landaren.combo.framework

import com.landaren.combo.base.IInvokeCallback
import org.json.JSONObject

/** Sends the answer of game command [id] ([name]) to the game as {code, message, data}. */
class DefaultInvokeCallback(private val id: Int, private val name: String) : IInvokeCallback {
    override fun callback(code: Int, message: String, data: Any?) {
        val json = JSONObject().put("code", code).put("message", message)
        // When data is null the key is left out; it is not sent as JSON null.
        if (data != null) json.put("data", InvokeNotify.jsonValue(data))
        InvokeNotify.send(id, name, json.toString())
    }

    /**
     * Null text is sent as an empty string and is not wrapped in JSON.
     */
    override fun callbackPlainText(text: String?) = InvokeNotify.send(id, name, text ?: "")
}
