/*
 * Holds one account session's fields plus an extension string, `data`, that is expected to contain
 * a JSON object. `getDataByKey` reads a single entry from that extension. `toDataJSON` builds a
 * flat map from SDK environment values, the account fields and every extension entry.
 */
package com.torvinor.module.platform.data

import android.text.TextUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Description: SDK 流程数据类
 */
class UserData {
    var comboId: Long = 0
    var openId: String = ""
    var token: String = ""

    /**
     * Nullable, and put into the map unchanged, so the map's "heartbeat" value can be null.
     */
    var heartBeat: Boolean? = false

    var data: String = ""//拓展参数

    var accountType: Int = 0

    var guest: Boolean = false

    var isNewAccount: Boolean? = null

    var channelToken: String = ""

    /**
     * 从Data中获取对应的value
     * */
    @Throws(JSONException::class)
    fun getDataByKey(key: String): Any?{
        // The extension is parsed again on every call, and a `JSONException` propagates when
        // `data` is not JSON object text.
        val dataObj = JSONObject(data)
        if(dataObj.has(key)){
            // Returns whatever type `JSONObject` stored, such as `String`, `Number`, `Boolean`,
            // nested `JSONObject`/`JSONArray` or `JSONObject.NULL`.
            return dataObj.get(key)
        }
        return null
    }

    fun toDataJSON(): MutableMap<String, Any?>{
        val appInfo = SDKInfo.getEnvInfo()
        return hashMapOf<String, Any?>().apply {
            put("app_id",appInfo.appId)
            put("channel_id",SDKInfo.getChannelId())
            put("combo_id",comboId)
            put("open_id",openId)
            put("combo_token",token)
            put("device_id",SDKInfo.deviceId())
            put("heartbeat", heartBeat)
            put("account_type", accountType)
            put("asterisk_name", ComboInternal.accountChannelInternal().getAsteriskAccountName())

            // Extension keys are written after the fixed keys, so they win on a clash: if `data`
            // is {"open_id":"x"}, the map's "open_id" becomes "x" instead of `openId`. Malformed
            // JSON fails in the constructor before any key is copied, so the map keeps only the
            // fixed keys.
            if(!TextUtils.isEmpty(data)){
                try {
                    val dataObj = JSONObject(data)
                    val iterator = dataObj.keys()
                    while (iterator.hasNext()){
                        val key = iterator.next()
                        put(key, dataObj.get(key))
                    }
                }catch (e: JSONException){
                    // 拓展参数不是合法 JSON 时忽略
                }
            }
        }
    }

}
