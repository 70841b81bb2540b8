package com.torvinor.support.basewebview

import org.json.JSONObject

/** The sound volumes the game sets for its web pages: one for the web views and one per game channel. */
object WebViewVolume {
    @Volatile
    var webViewVolume: Int = 100
        private set
    val gameVolumes: MutableMap<String, Int> = java.util.concurrent.ConcurrentHashMap()

    fun setWebViewVolume(volume: Int) { webViewVolume = volume.coerceIn(0, 100) }

    /** [json] is an object of channel -> volume, e.g. {"bgm": 80, "voice": 100}; a bad string is ignored. */
    fun setGameVolumes(json: String) {
        val obj = try { JSONObject(json) } catch (e: Exception) { return }
        for (key in obj.keys()) gameVolumes[key] = obj.optInt(key)
    }
}
