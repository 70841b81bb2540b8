package com.landaren.combo.plugin.ui

import org.json.JSONObject

object ComboElementFactory {
    fun baseElement(
        id: String,
        invocation: (JSONObject?, Nothing?) -> Unit,
        text: String?,
        visible: Boolean,
        hint: String?
    ) = ComboElement(id, invocation, text, visible, hint)
}
