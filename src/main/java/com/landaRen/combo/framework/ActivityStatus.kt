package com.landaren.combo.framework

import android.content.Intent

/** Lifecycle states of the game's activity, sent to LifecycleManager's observers. */
enum class ActivityStatus {
    /**
     * Each constant is one shared instance, so the result data set on ON_ACTIVITY_RESULT stays
     * there until the next send overwrites it.
     */
    ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_CONFIGURATION_CHANGED, ON_ACTIVITY_RESULT;

    /** Set on ON_ACTIVITY_RESULT before it is sent. */
    var activityResultData: ActivityResultData? = null

    /**
     * Holds the arguments of onActivityResult; data is null when the result came without an
     * intent.
     */
    class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent?)
}
