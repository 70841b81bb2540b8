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
    /** 1: a list whose rows dispatch through subInvocations by action key. */
    var type: Int = 0
    /**
     * Starts empty; the map itself is fixed, but entries may be added after construction.
     */
    val subInvocations = HashMap<String, (JSONObject?, INormalCallback?) -> Unit>()
    var isChecked: Boolean = false
}
