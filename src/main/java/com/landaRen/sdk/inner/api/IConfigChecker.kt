package com.landaRen.sdk.inner.api

/**
 * access applies the full rule; accessOne only checks list membership for a single key.
 */
interface IConfigChecker {
    /** Whether the page of [activityId] may open in the SDK's own web view. */
    fun access(activityId: String): Boolean

    /** Whether [activityId] is listed in config [key]. */
    fun accessOne(activityId: String, key: String): Boolean
}
