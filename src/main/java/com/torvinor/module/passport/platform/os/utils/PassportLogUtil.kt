/*
 * Sends passport logs to three outputs: H5LogProxy events for info reports, H5LogProxy alarms for
 * error reports, and ComboLog for d/i/e lines. For i and e, LogUtils also gets the line when
 * PassportPlatformOSHandler.isEnableInternal() is true. Every report carries passport_tag and a
 * passport_log_type of p_info or p_error. The two-argument error report packs msg and path into a
 * map and goes through the map overload. Each method first checks m__m with its own index from 0
 * to 5.
 */
package com.torvinor.module.passport.platform.os.utils

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.passport.platform.os.PassportPlatformOSHandler
import com.torvinor.module.passport.platform.os.constant.PassportOSLogConst
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

object PassportLogUtil {
    const val TAG = "PassportOSLog"

    @JvmField
    var m__m: RuntimeDirector? = null

    fun h5LogInfoReport(params: Map<String, Any>) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, params)
                return
            }
        }
        val args = HashMap<String, Any>()
        args["passport_tag"] = TAG
        args["passport_log_type"] = "p_info"
        // Caller entries go in after the tag and type, so a params map with its own passport_tag
        // or passport_log_type key overrides them.
        args.putAll(params)
        H5LogProxy.recordEvent(args)
        d(params.toString())
    }

    fun h5LogErrorReport(msg: String, path: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, msg, path)
                return
            }
        }
        val args = HashMap<String, Any>()
        args["msg"] = msg
        args["path"] = path
        h5LogErrorReport(args)
    }

    fun h5LogErrorReport(params: Map<String, Any>) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, params)
                return
            }
        }
        val args = HashMap<String, Any>()
        args["passport_tag"] = TAG
        args["passport_log_type"] = "p_error"
        args.putAll(params)
        // msg becomes the alarm text and is removed from the extra args. A missing or non-String
        // msg gives an empty text.
        val msg = (params["msg"] as? String) ?: ""
        args.remove("msg")
        // The alarm code is looked up in tkCodeMap by the path's string form. A path absent from
        // the map, such as "x", alarms with code -1.
        val codeNum = (PassportOSLogConst.tkCodeMap[params["path"].toString()]) ?: -1
        H5LogProxy.alarm(codeNum, msg, args)
    }

    fun d(message: String?, throwable: Throwable? = null) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, message, throwable)
                return
            }
        }
        ComboLog.d(message, throwable)
    }

    fun i(message: String?, throwable: Throwable? = null, tag: String? = TAG, path: String? = null) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, message, throwable, tag, path)
                return
            }
        }
        ComboLog.i(message, throwable)
        if (PassportPlatformOSHandler.isEnableInternal()) {
            LogUtils.i(message, throwable, tag, path)
        }
    }

    fun e(message: String? = null, throwable: Throwable? = null, tag: String? = TAG, path: String? = null) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, message, throwable, tag, path)
                return
            }
        }
        ComboLog.e(message, throwable)
        if (PassportPlatformOSHandler.isEnableInternal()) {
            LogUtils.e(message, throwable, tag, path)
        }
    }
}
