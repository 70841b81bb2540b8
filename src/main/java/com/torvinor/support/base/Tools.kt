package com.torvinor.support.base

import android.content.Context
import org.json.JSONObject

object Tools {
    /** Reads asset [fileName], a JSON object of language -> {key: text}; empty when the file is missing or bad. */
    fun getConfigListJson(context: Context, fileName: String): MutableMap<String, Map<String, String>> {
        val result = HashMap<String, Map<String, String>>()
        val json = try {
            JSONObject(context.assets.open(fileName).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            return result
        }
        for (lang in json.keys()) {
            val texts = json.optJSONObject(lang) ?: continue
            result[lang] = texts.keys().asSequence().associateWith { texts.optString(it) }
        }
        return result
    }
}
