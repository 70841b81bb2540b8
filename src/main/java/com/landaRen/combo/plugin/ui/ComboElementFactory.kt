package com.landaren.combo.plugin.ui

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
}
