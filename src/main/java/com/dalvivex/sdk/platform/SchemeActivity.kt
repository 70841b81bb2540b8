package com.dalvivex.sdk.platform

import android.app.Activity
import android.net.Uri
import android.os.Bundle

/** Receives the sdk's deep links and hands each to the listener registered for its host. */
class SchemeActivity : Activity() {

    companion object {
        /**
         * Shared by all instances. A later registration for the same host replaces the earlier
         * listener.
         */
        private val listeners = HashMap<String, (Uri) -> Unit>()
    }

    fun registerDeepLinkListener(host: String, listener: (Uri) -> Unit) {
        // Registering goes through an instance but writes into the shared map.
        synchronized(listeners) { listeners[host] = listener }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent?.data
        // The lookup is synchronized like registration. A link with no host, or with no listener
        // for its host, is dropped.
        val listener = data?.host?.let { synchronized(listeners) { listeners[it] } }
        if (data != null) listener?.invoke(data)
        // Always finishes at once, handled or not, so the screen never stays open.
        finish()
    }
}
