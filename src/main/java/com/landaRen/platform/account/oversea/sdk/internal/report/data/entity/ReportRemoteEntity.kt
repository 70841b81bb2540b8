/*
 * Top-level user-behavior report wrapping one UploadContent; eventId and eventName are fixed to
 * the file constants, so every instance reports 900001 and "UserBehavior".
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

class ReportRemoteEntity {

    var applicationId: Long = 0L
    var applicationName: String = ""
    var msgId: String = ""
    /**
     * Epoch seconds taken when the object is built, e.g. 1,500 ms gives "1".
     */
    var eventTime: String = (System.currentTimeMillis() / 1000).toString()
    val eventId: Int = EVENT_ID
    val eventName: String = EVENT_NAME
    var uploadContent: UploadContent ?= null

    override fun toString(): String {
        return "ReportEntity(applicationId=$applicationId, applicationName='$applicationName', msgId='$msgId', eventTime='$eventTime', eventId=$eventId, eventName='$eventName', uploadContent=$uploadContent)"
    }
}

const val EVENT_ID = 900001
const val EVENT_NAME = "UserBehavior"
