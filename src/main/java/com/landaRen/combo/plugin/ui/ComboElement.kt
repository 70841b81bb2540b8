package com.landaren.combo.plugin.ui

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

class ComboElement(
    val id: String,
    val invocation: (JSONObject?, INormalCallback?) -> Unit,
    var text: String?,
    var visible: Boolean,
    var hint: String?
) {
    var type: Int = 0
    var isChecked: Boolean = false
}
