package com.dalvivex.sdk.platform.coordinator

import org.json.JSONObject

/** A screen that can start the captcha (MMT) check with the server's gee data. */
interface GeeManagerControl {
    /**
     * gee is the JSON the risk check returned.
     */
    fun startMMT(gee: JSONObject)
}
