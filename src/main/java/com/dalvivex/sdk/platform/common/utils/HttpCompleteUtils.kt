/*
 * Turns a parameter map into a JSON request body for HTTP calls, optionally adding game_key and a
 * signature first. The complete path signs with Tools.sign after adding game_key and before
 * merging ext. generateSignedRequestBody signs with OSTools.sign instead and serializes with a
 * Gson that leaves HTML characters unescaped. Both paths write into the caller's map, not a copy.
 */
package com.dalvivex.sdk.platform.common.utils

import com.google.gson.GsonBuilder
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The casts from projected map types to MutableMap<String, Any?> are unchecked. They assume all
 * keys are non-null Strings, because complete writes String keys into that same map.
 */
@Suppress("UNCHECKED_CAST")
class HttpCompleteUtils {

    companion object {

        /**
         * When set and its isRedirect accepts a function's index, that function returns
         * invocationDispatch's result and skips its body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        fun completeSign(params: MutableMap<out String?, out Any?>): RequestBody {
            m__m?.let {
                if (it.isRedirect(0)){
                    return it.invocationDispatch(0, this, *arrayOf(params)) as RequestBody
                }
            }
            return complete(params as MutableMap<String, Any?>, null, true)
        }

        /**
         * Adds game_key but no sign field.
         */
        fun completeNotSign(params: MutableMap<out String?, out Any?>): RequestBody {
            m__m?.let {
                if (it.isRedirect(1)){
                    return it.invocationDispatch(1, this, *arrayOf(params)) as RequestBody
                }
            }
            return complete(params as MutableMap<String, Any?>, null, false)
        }

        fun complete(
            params: MutableMap<String, Any?>,
            ext: MutableMap<String, Any?>?,
            needSign: Boolean
        ): RequestBody {
            m__m?.let {
                if (it.isRedirect(2)){
                    return it.invocationDispatch(2, this, *arrayOf(params,ext,needSign)) as RequestBody
                }
            }
            // game_key is added before signing, so the sign covers it. ext entries are merged
            // afterwards, so they are not signed and can replace game_key or sign if they use
            // those keys.
            params["game_key"] = SdkConfig.getInstance().gameConfig?.gameKey
            if (needSign) {
                params["sign"] = Tools.sign(params, SdkConfig.getInstance().gameConfig?.appKey)
            }
            ext?.forEach { (k, v) ->
                params[k] = v
            }
            return GsonUtils.toString(params)
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }

        /**
         * @return  sign value
         */
        fun generateSign(params: MutableMap<String, Any?>): String {
            m__m?.let {
                if (it.isRedirect(3)){
                    return it.invocationDispatch(3, this, *arrayOf(params)) as String
                }
            }
            return OSTools.sign(params,SdkConfig.getInstance().gameConfig?.appKey)
        }

        /**
         * Serializes params to a JSON body without signing; an empty body if serialization fails.
         */
        fun generateRequestBody(params: MutableMap<String, Any?>): RequestBody {
            m__m?.let {
                if (it.isRedirect(4)){
                    return it.invocationDispatch(4, this, *arrayOf(params)) as RequestBody
                }
            }

            val json: String? = try {
                GsonBuilder().disableHtmlEscaping().create().toJson(params)
            } catch (e: Exception) {
                ""
            }
            return (json ?: "")
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }

        fun generateSignedRequestBody(params: MutableMap<String, Any?>): RequestBody {
            m__m?.let {
                if (it.isRedirect(5)){
                    return it.invocationDispatch(5, this, *arrayOf(params)) as RequestBody
                }
            }
            // The sign is computed before the sign key is written. If params already held a sign
            // key, that key is part of the signed input and then gets overwritten.
            params["sign"] = generateSign(params)
            return generateRequestBody(params)
        }

        fun completeSign(
            params: MutableMap<out String?, out Any?>,
            ext: MutableMap<out String?, out Any?>
        ): RequestBody {
            m__m?.let {
                if (it.isRedirect(6)){
                    return it.invocationDispatch(6, this, *arrayOf(params,ext)) as RequestBody
                }
            }
            return complete(params as MutableMap<String, Any?>, ext as MutableMap<String, Any?>, true)
        }
    }
}
