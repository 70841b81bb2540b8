/*
 * Routes logging through Timber and, for info, warning and error, also sends the message to
 * DiagnosticReporterInternal with its one-letter level code and a short call-chain string. The
 * v/d/i/w/e entry points all funnel into the private log method. Loading the object plants
 * ReleaseTree once, and that tree writes only info and above to Logcat.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.logging

import android.util.Log
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticReporterInternal
import timber.log.Timber
import kotlin.math.min

object LogUtils {
    /**
     * toString returns the one-letter code, which log passes to the diagnostic reporter as the
     * level.
     */
    enum class LogLevel(private val charString: String){
        VERBOSE("v"),
        DEBUG("d"),
        INFO("i"),
        WARNING("w"),
        ERROR("e");
        override fun toString(): String {
            return charString
        }
    }

    init {
        Timber.plant(ReleaseTree())
    }

    private fun log(
        level: LogLevel,
        message: String?,
        throwable: Throwable?,
        tag: String?,
        path: String?
    ) {
        // Timber.tag sets a tag for the next log call only, so the tagged tree is used at once;
        // with no tag the call goes through the Forest to every planted tree.
        val tree: Timber.Tree = if (tag != null) Timber.tag(tag) else Timber.Forest
        when (level) {
            LogLevel.VERBOSE -> tree.v(throwable, message)
            LogLevel.DEBUG -> {
                tree.d(throwable, message)
            }
            LogLevel.INFO -> {
                tree.i(throwable, message)
                // A null message is reported as an empty string; verbose and debug messages never
                // reach the reporter.
                DiagnosticReporterInternal.wrap(path, message ?: "", level.toString(), getInvocationInfo())
            }
            LogLevel.WARNING -> {
                tree.w(throwable, message)
                DiagnosticReporterInternal.wrap(path, message ?: "", level.toString(), getInvocationInfo())
            }
            LogLevel.ERROR -> {
                tree.e(throwable, message)
                DiagnosticReporterInternal.wrap(path, message ?: "", level.toString(), getInvocationInfo())
            }
        }
    }

    fun v(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.VERBOSE, message, throwable, tag, path)
    }

    fun d(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.DEBUG, message, throwable, tag, path)
    }

    fun i(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.INFO, message, throwable, tag, path)
    }

    fun w(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.WARNING, message, throwable, tag, path)
    }

    fun e(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.ERROR, message, throwable, tag, path)
    }


    private class ReleaseTree : Timber.Tree() {
        /**
         * Receives Android Log priorities, so only INFO, WARN, ERROR and ASSERT reach Log.println.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                // 在发布版本中忽略 verbose 和 debug 级别的日志
                return
            }

            Log.println(priority, tag, message)
        }
    }

    private fun getInvocationInfo(): String {
        return try {
            val stacks = Thread.currentThread().stackTrace
            // Reads stack indices 6 through 8, clamped to the array end: with 20 frames it takes
            // 6, 7 and 8; with 7 frames only 6; with 6 or fewer it returns an empty string. The
            // list is reversed so the outermost frame comes first, each as Class::method
            // (File:line) joined by arrows.
            val maxDepth = min(8, stacks.size - 1)
            if (stacks.size <= 6) ""
            else (6..maxDepth).map {
                val frame = stacks[it]
                "${frame.className.substringAfterLast('.')}::${frame.methodName} (${frame.fileName}:${frame.lineNumber})"
            }.reversed().joinToString(" -> ")
        } catch (t: Throwable) {
            "[invalid stack]: ${t.message}"
        }
    }
}
