/*
 * Application identity and client version, with a merge from another instance.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import android.text.TextUtils

class InfoEntity {
    var applicationId: Long = 0L
    var applicationName: String = ""
    var clientVersion: String = ""

    /**
     * A null source changes nothing; a non-null one always overwrites applicationId, even with 0,
     * but overwrites the two strings only when they are non-empty.
     */
    fun copy(it: InfoEntity?) {
        if (it != null) {
            this.applicationId = it.applicationId
        }
        if (!TextUtils.isEmpty(it?.applicationName)) {
            this.applicationName = it?.applicationName ?: ""
        }
        if (!TextUtils.isEmpty(it?.clientVersion)) {
            this.clientVersion = it?.clientVersion ?: ""
        }
    }
}
