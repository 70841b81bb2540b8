/*
 * Loads res/raw/combo_config.json once, on first use, and serves its env settings, product
 * switches and runtime values as lazily built wrappers. Each wrapper reads its own block of the
 * same parsed JSON. A missing key makes getInt, getString or getJSONObject throw a JSONException
 * when that wrapper is first built.
 */
package com.landaren.combo.config

import com.landaren.sdk.platformmdkos.R
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject

/** The SDK's configuration, read from res/raw/combo_config.json. */
object ConfigCenter {
    private val file: JSONObject by lazy {
        ComboApplication.getContext().resources.openRawResource(R.raw.combo_config)
            .bufferedReader().use { JSONObject(it.readText()) }
    }
    private val current by lazy { loadConfig(file.getInt("env"), file.getString("game_biz")) }
    private val prod by lazy { ComboProdConfig(toMap(file.getJSONObject("prod"))) }
    private val runtime by lazy { ComboRuntimeConfig(file.getJSONObject("runtime")) }

    @JvmStatic
    fun currentConfig(): ComboEnvConfig = current

    @JvmStatic
    fun loadConfig(env: Int, gameBiz: String): ComboEnvConfig = ComboEnvConfig(env, gameBiz, file)

    @JvmStatic
    fun prodConfig(): ComboProdConfig = prod

    @JvmStatic
    fun runtimeConfig(): ComboRuntimeConfig = runtime

    private fun toMap(json: JSONObject): MutableMap<String, Any?> =
        json.keys().asSequence().associateWithTo(HashMap()) { json.opt(it) }
}
