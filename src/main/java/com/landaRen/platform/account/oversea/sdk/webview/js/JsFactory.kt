/*
 * A concurrent map of one bridge per method name; registering a name again replaces the earlier
 * bridge, and get returns null for unknown names.
 */
package com.landaren.platform.account.oversea.sdk.webview.js

import com.torvinor.support.basewebview.js.BaseCallbackBridge
import java.util.concurrent.ConcurrentHashMap

/** The bridges the passport pages can call, by method name. */
object JsFactory {
    private val bridges = ConcurrentHashMap<String, BaseCallbackBridge>()

    fun register(method: String, bridge: BaseCallbackBridge) {
        bridges[method] = bridge
    }

    fun unRegister(method: String) {
        bridges.remove(method)
    }

    fun get(method: String): BaseCallbackBridge? = bridges[method]
}
