/*
 * Holds process-wide joypad settings and fans out change notices to listeners. Three settings
 * (enable, type, exchange) call notifyConfigChange only when the assigned value differs. That call
 * logs the current state and posts a pass over the weakly held subscribers to the main thread,
 * while the two close-button settings are stored silently. notifySetJoyPad instead sends the
 * SET_JOYPAD event through InvokeNotify. Every accessor and method first asks m__m whether its
 * index is redirected and, if so, returns the dispatched result or skips the local body.
 */
package com.torvinor.support.basewebview.joypad

import android.os.Handler
import android.os.Looper
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.InvokeNotify
import com.torvinor.support.basewebview.BuildConfig
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

object JoyPadConfig {

    /**
     * Indexes used with this director: 0 to 2 for the notify and subscription methods, 3 for
     * joyPadComboEnable, 4 to 13 for the property getters and setters, 14 and 15 for the notify
     * body and its posted task.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    // 摇杆开关
    @Volatile
    var joyPadEnable: Int = 0
        get() {
            m__m?.let { runtime ->
                if (runtime.isRedirect(4)) {
                    return runtime.invocationDispatch(
                        4,
                        this,
                        *ArrayHelper.EMPTY
                    ) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtime ->
                if (runtime.isRedirect(5)) {
                    runtime.invocationDispatch(
                        5,
                        this,
                        value
                    )
                    return
                }
            }
            // Equal assignments are dropped here, so setting joyPadEnable to its current value
            // sends no notification; the same check guards joyPadType and joyPadExchange.
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    // 摇杆样式
    @Volatile
    var joyPadType: Int = 0
        get() {
            m__m?.let { runtime ->
                if (runtime.isRedirect(6)) {
                    return runtime.invocationDispatch(
                        6,
                        this,
                        *ArrayHelper.EMPTY
                    ) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtime ->
                if (runtime.isRedirect(7)) {
                    runtime.invocationDispatch(
                        7,
                        this,
                        value
                    )
                    return
                }
            }

            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    // 摇杆与关闭按钮交换位置
    @Volatile
    var joyPadExchange: Int = 0
        get() {
            m__m?.let { runtime ->
                if (runtime.isRedirect(8)) {
                    return runtime.invocationDispatch(
                        8,
                        this,
                        *ArrayHelper.EMPTY
                    ) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtime ->
                if (runtime.isRedirect(9)) {
                    runtime.invocationDispatch(
                        9,
                        this,
                        value
                    )
                    return
                }
            }
            if (value != field) {
                field = value
                notifyConfigChange()
            }
        }

    // 关闭按钮样式
    var joyPadCloseButtonType: Int = 1
        get() {
            m__m?.let { runtime ->
                if (runtime.isRedirect(10)) {
                    return runtime.invocationDispatch(
                        10,
                        this,
                        *ArrayHelper.EMPTY
                    ) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtime ->
                if (runtime.isRedirect(11)) {
                    runtime.invocationDispatch(
                        11,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

    /**
     * Like joyPadCloseButtonType, this is stored without notifying subscribers.
     */
    var joyPadCloseEnable: Boolean = false
        get() {
            m__m?.let { runtime ->
                if (runtime.isRedirect(12)) {
                    return runtime.invocationDispatch(
                        12,
                        this,
                        *ArrayHelper.EMPTY
                    ) as Boolean
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtime ->
                if (runtime.isRedirect(13)) {
                    runtime.invocationDispatch(
                        13,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

    /**
     * Read from build config once, on first access, and reused for the life of the process.
     */
    private val joyPadComboEnableLazy = lazy {
        ToBoolean.boolean(BuildConfig.JOY_PAD_COMBO)
    }

    val joyPadComboEnable: Boolean
        get() {
            m__m?.let { runtime ->
                if (runtime.isRedirect(3)) {
                    return runtime.invocationDispatch(
                        3,
                        this,
                        *ArrayHelper.EMPTY
                    ) as Boolean
                }
            }
            return joyPadComboEnableLazy.value
        }

    fun notifySetJoyPad() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(
                    0,
                    this,
                    *ArrayHelper.EMPTY
                )
                return
            }
        }
        // Sends the SET_JOYPAD event with an empty payload; it does not go through the subscriber
        // list.
        InvokeNotify.notify(SET_JOYPAD, "")
    }

    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Callbacks are registered against this queue, so their references appear here once the
     * callbacks are collected and can be pruned.
     */
    private val referenceQueue = ReferenceQueue<() -> Unit>()
    /**
     * Only weak references are kept, so a callback stays registered only while the caller holds a
     * strong reference to it. A lambda created inline and never stored can be collected and
     * silently stop firing.
     */
    private val subscribers = mutableListOf<WeakReference<() -> Unit>>()

    fun subscribeOnConfigChange(callback: () -> Unit) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, callback)
                return
            }
        }
        // Subscribing the same callback twice adds two entries, so it is invoked twice per change.
        val wr = WeakReference(callback, referenceQueue)
        subscribers.add(wr)
    }

    fun unsubscribeOnConfigChange(callback: () -> Unit) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(2, this, callback)
                return
            }
        }
        // Matching uses equals on the referent, so the exact callback object given to subscribe
        // must be passed. Only the first matching entry is removed, and an unknown callback is
        // ignored.
        subscribers.find { it.get() == callback }?.let { subscribers.remove(it) }
    }

    private fun notifyConfigChange() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(14)) {
                runtime.invocationDispatch(
                    14,
                    this,
                    *ArrayHelper.EMPTY
                )
                return
            }
        }
        // The getters are read here on the caller's thread, so the log shows the values at the
        // moment of change, before the posted task runs.
        LogUtils.i("enable_joypad_control on joypad config change: joyPadEnable: $joyPadEnable, joyPadType: $joyPadType, joyPadExchange: $joyPadExchange, joyPadCloseButtonType: $joyPadCloseButtonType, joyPadCloseEnable: $joyPadCloseEnable")
        // Callbacks run later on the main looper, not on the thread that set the value.
        mMainHandler.post {
            m__m?.let { runtime ->
                if (runtime.isRedirect(15)) {
                    runtime.invocationDispatch(
                        15,
                        null,
                        *ArrayHelper.EMPTY
                    )
                    return@post
                }
            }
            try {
                // 清理已被回收的订阅者
                var ref = referenceQueue.poll()
                while (ref != null) {
                    subscribers.remove(ref)
                    ref = referenceQueue.poll()
                }
                // Every live subscriber is invoked, in the order they were added.
                subscribers.toList().forEach { it.get()?.invoke() }
            } catch (t: Throwable) {
                // A throwing callback ends the pass, so subscribers after it are not invoked for
                // this change; the error is only logged.
                LogUtils.w("notifyConfigChange error: ", t)
            }
        }
    }

    // 设置摇杆事件
    const val SET_JOYPAD = "set_joypad"
}
