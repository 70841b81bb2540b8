package com.landaren.platform.account.oversea.sdk.internal.shared.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

/**
 * One shared Gson instance. Every method swallows parse errors and returns an empty or null result
 * instead of throwing.
 */
object GsonUtils {
    @PublishedApi
    internal val gson = Gson()
    fun toString(`object`: Any?): String {
        return try {
            // Returns "" on a serialization error. A null input serializes to the string "null".
            gson.toJson(`object`) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * json to object
     *
     * @param <T>    type for return
     * @param gsonString json string
     * @param cls    class of the object
     * @return <T> object
     */
    fun <T> toBean(gsonString: String, cls: Class<T>): T? {
        var t: T? = null
        // Logs the full input JSON at verbose level.
        LogUtils.v("Start parsing json $gsonString")
        try {
            t = gson.fromJson(gsonString, cls)
        } catch (e: Exception) {
            LogUtils.e("Error parsing json $gsonString, msg:${e.message}", tag = "torvoVexNonUI/json")
        }
        return t
    }
    inline fun <reified T> toBean(json: String): T? {
        LogUtils.v("Start parsing json $json")
        var t: T? = null
        try {
            t = gson.fromJson(json, object : TypeToken<T>() {}.type)
        }catch (e: Exception) {
            LogUtils.e("Error parsing json $json , msg:${e.message}", tag = "torvoVexNonUI/json")
        }
        return t
    }
    /**
     * json to list
     *
     * @param <T>    type for return
     * @param json json string
     * @param cls    type of elements of list
     * @return MutableList<T>
     */
    fun <T> toList(json: String, cls: Class<T>): MutableList<T> {
        val list: MutableList<T> = mutableListOf()
        try {
            // Input that is not a JSON array, or any bad element, ends the parse. Elements already
            // added are kept and the rest are dropped.
            val jsonArray = JsonParser.parseString(json).asJsonArray
            for (element in jsonArray) {
                list.add(Gson().fromJson<T>(element, cls))
            }
        }catch (e: Exception) {}
        return list
    }
}
