/*
 * Gson shape whose nullable "vals" object carries the diagnostic settings.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.box

import com.google.gson.annotations.SerializedName

data class DiagnosticConfigEntityWrapper(
    @SerializedName("vals")
    val vals: DiagnosticConfigEntity?
)
