/*
 * Receives a result string and supplies a JSON key through getGeeKey.
 */
package com.dalvivex.sdk.platform.config

import org.json.JSONObject

interface GeeSubscriber {
    fun onSuccess(result: String?)

    fun getGeeKey(): JSONObject?
}
