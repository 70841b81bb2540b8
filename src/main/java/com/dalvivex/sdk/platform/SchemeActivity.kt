package com.dalvivex.sdk.platform

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

/**
 * Receives the deep links that come back from a sign-in outside the app (HoYoLAB auth, Twitter web)
 * and hands each to the listener registered under its host, then closes.
 */
class SchemeActivity : Activity() {
    companion object {
        private val listeners = ConcurrentHashMap<String, (Uri) -> Unit>()
    }

    fun registerDeepLinkListener(key: String, listener: (Uri) -> Unit) {
        listeners[key] = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { uri -> listeners.remove(uri.host ?: "")?.invoke(uri) }
        finish()
    }
}
