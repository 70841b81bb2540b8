package com.landaren.combo.plugin.ui

import org.json.JSONObject

/** invocation takes (args, callback); callers pass an INormalCallback? or null, so the parameter is Nothing? until INormalCallback exists. */
class ComboElement(
    val id: String,
    val invocation: (JSONObject?, Nothing?) -> Unit,
    var text: String?,
    var visible: Boolean,
    var hint: String?
)
