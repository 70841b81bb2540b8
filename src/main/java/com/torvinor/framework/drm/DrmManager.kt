/*
 * Each init call fetches the dynamic client config and stores one flag per key in a concurrent map
 * that isGray reads. Until a response arrives, or after a failure, every key reads as false.
 */
package com.torvinor.framework.drm

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.torvinor.framework.utils.ComboLog
import java.util.concurrent.ConcurrentHashMap

/** Gray-release switches of the client, loaded from the server's dynamic client config at init. */
object DrmManager {
    private val gray = ConcurrentHashMap<String, Boolean>()

    fun init() {
        ComboNetClient.default().requestWithUrlId("getDynamicClientConfig")
            .withRequestConfig { it.sortQueries("client" to SDKInfo.getClientType().toString()) }
            .enqueue(object : ComboResponseCallback<Map<String, Any?>>() {
                override fun onSuccess(response: Map<String, Any?>?) {
                    // Only a Boolean true counts as on, so "true", 1 or null are stored as false.
                    // Keys missing from a response keep their earlier value.
                    response?.forEach { (k, v) -> gray[k] = v == true }
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    ComboLog.w("dynamic client config failed: $errCode")
                }
            })
    }

    fun isGray(key: String): Boolean = gray[key] == true
}
