package com.landaren.combo.plugin.ui

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication

/** An interface drawn by an activity of its own: show() starts it, close() finishes it. */
abstract class BaseActivityComboUIEvent<T : IUILifecycle>(interfaceId: String) : AbstractComboUIEvent<T>(interfaceId) {
    fun startActivity(activity: Activity?, intent: Intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (activity != null) activity.startActivity(intent) else ComboApplication.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    abstract fun closeActivity(activity: Activity)

    override fun close() {
        // Does nothing when there is no current activity.
        ComboApplication.getCurrentActivity()?.let { closeActivity(it) }
    }
}
