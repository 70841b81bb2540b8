package com.landaRen.sdk.inner

import com.landaRen.sdk.inner.api.IInnerLinkConfigController
import com.landaRen.sdk.inner.extend.firstOrNull
import com.landaRen.sdk.inner.utils.MemTools
import com.landaren.combo.config.ConfigCenter
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Decides whether an activity page opens in the SDK's web view, from the SDK config: "ab_test" lists
 * the activity ids in the test group, "memory_limit" the free device memory (MiB) their pages need.
 */
object LinkInnerOpenManager : IInnerLinkConfigController {
    /**
     * Values by config key. A key absent here is fetched again on the next check that needs it.
     */
    private val configs = ConcurrentHashMap<String, Any>()

    /**
     * Only "ab_test" is fetched up front. "memory_limit" is applied by access only once
     * requestConfig has loaded it.
     */
    fun init() = requestConfig("ab_test")

    /** The config belongs to one environment; a new one is fetched after a change. */
    fun setEnv() = configs.clear()

    override fun requestConfig(key: String) {
        // A failing config read counts as no value and removes the key.
        val value = runCatching { ConfigCenter.prodConfig().config[key] }.getOrNull()
        if (value == null) configs.remove(key) else configs[key] = value
    }

    override fun accessOne(activityId: String, key: String): Boolean {
        if (!configs.containsKey(key)) requestConfig(key)
        // Accepted forms are a JSONArray, a Collection, or text that parses as a JSON array such
        // as ["a","b"]. Anything else denies.
        val ids = when (val v = configs[key]) {
            null -> return false
            is JSONArray -> v
            is Collection<*> -> JSONArray(v)
            else -> runCatching { JSONArray(v.toString()) }.getOrNull() ?: return false
        }
        // Ids are compared by string form, so a numeric 1001 matches "1001".
        return ids.firstOrNull { it.toString() == activityId } != null
    }

    /** Pages of the test group need the configured free memory; others always may. */
    override fun access(activityId: String): Boolean {
        // Activities outside the test group may always open. Inside it, a missing or non-numeric
        // limit also allows.
        if (!accessOne(activityId, "ab_test")) return true
        val limit = configs["memory_limit"]?.toString()?.toDoubleOrNull() ?: return true
        // With a limit of 1500 MiB, 2048 MiB free allows and 1024 MiB free denies.
        return MemTools.sysMemInfo.sysAvailMem >= limit
    }

    /**
     * Snapshot of device and heap memory in MiB, returned as a JSON string.
     */
    fun getRuntimeMem(): String {
        val sys = MemTools.sysMemInfo
        val app = MemTools.appMemInfo
        return JSONObject().put("sys_avail_mem", sys.sysAvailMem).put("sys_total_mem", sys.sysTotalMem)
            .put("low_memory", sys.lowMemory).put("java_heap", app.javaHeap).put("java_heap_max", app.javaHeapMax)
            .toString()
    }
}
