package com.torvinor.support.base

import android.os.Bundle
import android.util.Log

/**
 * A screen whose set-up may fail: [onCreateSafe] runs in place of onCreate, and a failure finishes
 * the screen instead of crashing the game. Subclasses call super.onCreateSafe, which creates the activity.
 */
open class BaseUIEventActivity : BaseLifeCyleActivity() {
    private var created = false

    final override fun onCreate(savedInstanceState: Bundle?) {
        try {
            onCreateSafe(savedInstanceState)
        } catch (t: Throwable) {
            Log.w("BaseUIEventActivity", "onCreateSafe failed", t)
            if (!created) super.onCreate(savedInstanceState)
            finish()
        }
    }

    open fun onCreateSafe(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
    }
}
