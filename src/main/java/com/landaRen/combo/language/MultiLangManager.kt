package com.landaren.combo.language

import com.landaren.sdk.platformmdkos.R
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject

/** The SDK's own texts by key, from res/raw/combo_lang.json; an unknown key gives the key. */
object MultiLangManager {
    /**
     * Parsed on the first getString, which needs the application context by then. If parsing
     * fails, that call throws and the next one tries again.
     */
    private val texts: JSONObject by lazy {
        ComboApplication.getContext().resources.openRawResource(R.raw.combo_lang)
            .bufferedReader().use { JSONObject(it.readText()) }
    }

    fun getString(key: String): String = texts.optString(key, key)
}
