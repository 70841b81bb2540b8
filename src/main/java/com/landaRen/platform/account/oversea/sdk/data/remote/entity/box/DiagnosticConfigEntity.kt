/*
 * Holds diagnostic settings that arrive from JSON as strings, and converts them into a
 * DiagnosticConfig with defaults for absent fields. The three numeric fields go through the
 * DiagnosticConfig constructor. enabled and disabledPaths are set on the built object afterwards,
 * inside apply.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.box

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticConfig

data class DiagnosticConfigEntity(
    @SerializedName("enabled")
    val enabled: String?,
    @SerializedName("minUploadEventTriggerSize")
    val minUploadEventTriggerSize: String?,
    @SerializedName("uploadEventPageSize")
    val uploadEventPageSize: String?,
    @SerializedName("minimumUploadInterval")
    val minimumUploadInterval: String?,
    @SerializedName("disabledPaths")
    val disabledPaths: String?
) {
    /**
     * An absent numeric value defaults to 10, 50 or 10. A present value must be an integer string,
     * because toInt throws on anything else. For example, uploadEventPageSize "20" with the other
     * fields null gives trigger 10, page 20 and interval 10.
     */
    fun toDiagnosticConfig(): DiagnosticConfig {
        return DiagnosticConfig(
            minUploadEventTriggerSize = minUploadEventTriggerSize?.toInt() ?: 10,
            uploadEventPageSize = uploadEventPageSize?.toInt() ?: 50,
            minimumUploadInterval = minimumUploadInterval?.toInt() ?: 10
        ).apply {
            val gson = Gson()
            // An absent value means true. Any present value other than "true", in any letter case,
            // gives false, so "yes" or "1" disables diagnostics.
            enabled = this@DiagnosticConfigEntity.enabled?.toBoolean() ?: true
            // disabledPaths is a JSON array string; fall back to an empty list if it cannot be parsed
            disabledPaths = try {
                gson.fromJson(this@DiagnosticConfigEntity.disabledPaths ?: "[]", ArrayList<String>().javaClass)
            } catch (e: Exception) {
                emptyList()
            }
        }
    }
}
