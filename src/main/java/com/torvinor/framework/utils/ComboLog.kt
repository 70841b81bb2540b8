/*
 * Sends every level to android.util.Log under one tag. msg.toString() turns a null message into
 * "null", and the throwable defaults to none.
 */
package com.torvinor.framework.utils

import android.util.Log

object ComboLog {
    const val TAG = "ComboLog"

    /**
     * JvmStatic with JvmOverloads lets Java call ComboLog.v(msg) without passing a throwable.
     */
    @JvmStatic @JvmOverloads
    fun v(msg: String?, tr: Throwable? = null) { Log.v(TAG, msg.toString(), tr) }

    @JvmStatic @JvmOverloads
    fun d(msg: String?, tr: Throwable? = null) { Log.d(TAG, msg.toString(), tr) }

    @JvmStatic @JvmOverloads
    fun i(msg: String?, tr: Throwable? = null) { Log.i(TAG, msg.toString(), tr) }

    @JvmStatic @JvmOverloads
    fun w(msg: String?, tr: Throwable? = null) { Log.w(TAG, msg.toString(), tr) }

    @JvmStatic @JvmOverloads
    fun e(msg: String?, tr: Throwable? = null) { Log.e(TAG, msg.toString(), tr) }
}
