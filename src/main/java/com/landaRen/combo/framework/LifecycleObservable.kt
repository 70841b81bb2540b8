package com.landaren.combo.framework

import java.util.concurrent.CopyOnWriteArrayList

/** Tells observers when the app comes to the foreground or goes to the background. */
object LifecycleObservable {
    interface ApplicationLifecycleCallback {
        fun onForeground()
        fun onBackground()
    }

    /**
     * A copy-on-write list, so a callback may register during a notification without breaking the
     * iteration.
     */
    private val observers = CopyOnWriteArrayList<ApplicationLifecycleCallback>()

    fun registerApplicationObserver(callback: ApplicationLifecycleCallback) {
        observers.add(callback)
    }

    fun notifyForeground(foreground: Boolean) = observers.forEach { if (foreground) it.onForeground() else it.onBackground() }
}
