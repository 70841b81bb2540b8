package com.dalvivex.sdk.platform.coordinator

import org.json.JSONObject

/** A screen that can run the man-machine (captcha) check for the challenge it is given. */
interface GeeManagerControl {
    fun startMMT(gee: JSONObject)
}
