/*
 * Thin wrappers over private-mode SharedPreferences. Two-argument overloads use the default store
 * in name, and overloads taking spName use any named store, as DeviceUtils does. Saves and
 * removeString use commit, which writes synchronously and returns success. clear and remove use
 * apply, which writes in the background and returns nothing. Missing keys read as "" for strings,
 * -1 for ints and longs, and false for booleans, so a stored -1 or false looks the same as an
 * absent key unless containsKey is checked.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils

import android.content.Context

object PreferenceUtils {
    private const val name = "mihoyo_plat_sdk_porte_os"

    /**
     * Key constants for callers; nothing in this object reads them.
     */
    const val FEATURE_SWITCH_MAP_KEY = "feature_switch_map"
    const val FEATURE_AGE_GATE_LRSAG = "feature_age_gate_lrsag"
    const val FEATURE_DIAGNOSTIC_CONFIG_KEY = "feature_diagnostic_config"

    /**
     * 获取普通数据类型的值
     *
     * @param context
     * @param key
     * @return
     */
    fun getString(context: Context, key: String): String? {
        // The return type is nullable, although a missing key gives "". The spName overload below
        // coalesces to "".
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .getString(key, "")
    }

    /**
     * -1 stands for a missing key, so a stored -1 can only be told apart through containsKey.
     */
    fun getInt(context: Context, key: String): Int {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .getInt(key, -1)
    }

    fun getLong(context: Context, key: String): Long {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .getLong(key, -1)
    }

    fun getBoolean(context: Context, key: String): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .getBoolean(key, false)
    }

    fun getBoolean(context: Context, spName: String, key: String): Boolean =
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false)

    /**
     * commit blocks until the write finishes and returns false if it fails.
     */
    fun saveBoolean(context: Context, spName: String, key: String, value: Boolean): Boolean =
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()

    /**
     * 保存普通数据类型的值
     *
     * @param context
     * @param key
     * @param value
     */
    fun saveString(context: Context, key: String, value: String): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .commit()
    }

    fun saveString(context: Context, spName: String, key: String, value: String): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .commit()
    }

    /**
     * Unlike remove, this commits and reports success.
     */
    fun removeString(context: Context, spName: String, key: String): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .remove(key)
            .commit()
    }

    fun removeString(context: Context, key: String): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .remove(key)
            .commit()
    }

    fun getString(context: Context, spName: String, key: String): String {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .getString(key, "") ?: ""
    }

    fun saveInt(context: Context, key: String, value: Int): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .putInt(key, value)
            .commit()
    }

    fun saveLong(context: Context, key: String, value: Long): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .putLong(key, value)
            .commit()
    }

    fun saveBoolean(context: Context, key: String, value: Boolean): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(key, value)
            .commit()
    }

    /**
     * apply clears the in-memory copy at once and writes to disk later; there is no result to
     * check.
     */
    fun clear(context: Context) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    fun clear(context: Context, spName: String) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    /**
     * Use this to tell a missing key from one stored with the default value.
     */
    fun containsKey(context: Context, key: String): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .contains(key)
    }

    //是否包含此键
    fun containsKey(context: Context, spName: String, key: String): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .contains(key)
    }

    /**
     * Asynchronous counterpart of removeString.
     */
    fun remove(context: Context, key: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
            .edit()
            .remove(key)
            .apply()
    }

    fun remove(context: Context, spName: String, key: String) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            .edit()
            .remove(key)
            .apply()
    }
}
