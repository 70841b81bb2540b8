/*
 * Gson-mapped local event record with snake_case keys.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.internal.report.ReportHandler

class TorvoVexReportLocalEntity {

    @SerializedName("event_id")
    var eventId: Int = -1

    @SerializedName("event_name")
    var eventName: String = ""

    @SerializedName("c_body")
    var cBody: CBodyEntity ?= null

    /**
     * True only when eventId was changed from its -1 default, eventName is non-empty, and
     * ReportHandler.baseInfo has a nonzero applicationId and a non-empty applicationName; cBody is
     * not checked.
     */
    fun isNotEmpty(): Boolean {
        return eventId != -1 &&
                ReportHandler.baseInfo.applicationId.toInt() != 0 &&
                !TextUtils.isEmpty(eventName) &&
                !TextUtils.isEmpty(ReportHandler.baseInfo.applicationName)
    }
}
