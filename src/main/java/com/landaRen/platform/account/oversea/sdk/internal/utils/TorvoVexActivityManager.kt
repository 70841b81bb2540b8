package com.landaren.platform.account.oversea.sdk.internal.utils

import android.app.Activity

import java.lang.ref.WeakReference

/**
 * Holds weak references to the current activity and to a list of tracked activities, so tracking
 * never keeps an activity alive; callers update both from lifecycle events.
 */
object TorvoVexActivityManager {

    private var mCurrentActivityRef : WeakReference<Activity>? = null

    /**
     * Entries whose activity has been collected stay in the list until removed; getAllActivities
     * skips them.
     */
    private val mActivityRefList = mutableListOf<WeakReference<Activity>>()

    fun getCurrentActivity(): Activity? {
        mCurrentActivityRef?.get()?.run {
            return this
        }
        return null
    }

    fun setCurrentActivity(activity: Activity) {
        mCurrentActivityRef = WeakReference(activity)
    }

    fun add2List(activity: Activity) {
        mActivityRefList.add(WeakReference(activity))
    }

    fun removeFromList(activity: Activity) {
        // Only the first matching entry is removed, so an activity added twice needs two removals.
        mActivityRefList.firstOrNull { it.get() == activity }?.run {
            mActivityRefList.remove(this)
        }
    }

    fun getAllActivities(): List<Activity> {
        // Returns a new list of the activities still alive.
        return mActivityRefList.mapNotNull { it.get() }
    }
}
