/*
 * Decodes the data field of AigisEntity, which the server sends as a JSON-encoded string rather
 * than a nested object, by reading that string and parsing it again with a fresh Gson instance.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import java.lang.reflect.Type

class AigisDataDeserializer : JsonDeserializer<AigisData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AigisData? {
        // A null element is logged and leaves data null; otherwise json must be a string primitive
        // holding the encoded object.
        return if (json == null) {
            LogUtils.e("Empty Aigis Data: $json", tag = "torvoVexNonUI/json")
            null
        } else {
            // The data field arrives as a JSON-encoded string
            Gson().fromJson(json.asString, AigisData::class.java)
        }
    }
}
