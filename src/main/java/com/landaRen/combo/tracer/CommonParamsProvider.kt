package com.landaren.combo.tracer

import java.util.concurrent.ConcurrentHashMap

/** Parameters added to every tracking event (country, lang, ...). */
object CommonParamsProvider {
    private val params = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun getTrackCommonParams(): MutableMap<String, String> = params
}
