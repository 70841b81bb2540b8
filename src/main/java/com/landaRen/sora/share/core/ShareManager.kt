/*
 * Relays share progress from the platform code to one game-supplied callback held in a single
 * shared slot. Each dispatch method forwards to the matching Callback method and does nothing
 * while no callback is set, and setting a new callback replaces the old one.
 */
package com.landaren.sora.share.core

/** Hands every platform's share outcome to the game's callback. */
object ShareManager {
    interface Callback {
        fun onStart()
        fun onSuccess()
        fun onCancel()
        fun onFailure(code: Int, message: String)
        fun onUnSupport(shareType: String, message: String)
        fun onUninstalled()
    }

    @JvmStatic
    var callback: Callback? = null

    fun dispatchShareStart() { callback?.onStart() }

    fun dispatchShareSuccess() { callback?.onSuccess() }

    fun dispatchShareCancel() { callback?.onCancel() }

    fun dispatchShareFailure(code: Int, message: String) { callback?.onFailure(code, message) }

    fun dispatchUnSupport(shareType: String, message: String) { callback?.onUnSupport(shareType, message) }

    fun dispatchUninstalled() { callback?.onUninstalled() }
}
