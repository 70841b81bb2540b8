/*
 * Wraps a verification response in which mmtType selects the verification kind, sessionId
 * identifies the session and data carries the decoded challenge. Validity requires all three, and
 * data can be turned back into an org.json object.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.Gson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

data class AigisEntity(
    @SerializedName("mmt_type") val mmtType: Int,
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("data") @JsonAdapter(AigisDataDeserializer::class) val data: AigisData?
) {
    /**
     * Only data is converted; a null data serializes to the text null, which JSONObject rejects,
     * so an empty object is returned.
     */
    fun toJSON(): JSONObject {
        var json = JSONObject()
        try {
            val jsonStr = Gson().toJson(data)
            json = JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * A null sessionId appears as the quoted text null.
     */
    fun getSessionIdJsonString(): String {
        return "{\"session_id\":\"$sessionId\"}"
    }

    /**
     * True only for mmtType 1 with a non-empty sessionId and data passing isValidAigisData.
     */
    fun isValidAigisEntity(): Boolean {
        return if (mmtType != 1) {
            false
        } else {
            if (sessionId.isNullOrEmpty()) {
                false
            } else {
                data?.isValidAigisData() == true
            }
        }
    }

}
