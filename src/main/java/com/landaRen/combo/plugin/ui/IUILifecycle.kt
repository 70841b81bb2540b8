/*
 * Lifecycle hooks for a UI, plus whether to track it on UIStack.
 */
package com.landaren.combo.plugin.ui

interface IUILifecycle {
    fun needTraceUIStack(): Boolean
    fun onCreate()
    fun onDestroy()

    companion object {
        @JvmField
        val NONE: IUILifecycle = object : IUILifecycle {
            override fun needTraceUIStack() = false
            override fun onCreate() {}
            override fun onDestroy() {}
        }
    }
}
