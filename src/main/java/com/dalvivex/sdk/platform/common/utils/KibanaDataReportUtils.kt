/*
 * Builds event maps and records them through H5LogProxy.recordEvent. create seeds a map, addData
 * adds fields, and handleThrowable or handleMessage set code and message before recording the map.
 * Both handlers change the map in place, so one map can be reused across reports. handleStackTrace
 * records its own fresh map that holds only the stack text.
 */
package com.dalvivex.sdk.platform.common.utils

import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.config.SdkConfig

import java.io.PrintWriter
import java.io.StringWriter
import java.util.LinkedHashMap
import java.util.UUID

class KibanaDataReportUtils {

    companion object {

        /**
         * When set and its isRedirect accepts a function's index, that function hands the call to
         * invocationDispatch and skips its body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        fun create(): MutableMap<String,Any?>{
            m__m?.let {
                if (it.isRedirect(0)){
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as MutableMap<String, Any?>
                }
            }
            // LinkedHashMap keeps insertion order. Without a current account the map holds only
            // mdk_version. Otherwise id is a random UUID followed directly by the uid, with no
            // separator.
            return LinkedHashMap<String, Any?>().apply {

                if(SdkConfig.getInstance().currentAccountEntity != null){
                    this["id"] = UUID.randomUUID().toString() + SdkConfig.getInstance().currentAccountEntity.uid
                    this["aid"] = SdkConfig.getInstance().currentAccountEntity.uid
                }
                this["mdk_version"] = SdkConfig.getInstance().version
            }
        }

        /**
         * Changes and returns the same map, and a later pair overwrites an earlier one with the
         * same key. A null map returns null with nothing stored.
         */
        fun addData(map: MutableMap<String, Any?>?, vararg pairs: Pair<String, Any?>): Map<String, Any?>? {

            m__m?.let {
                if (it.isRedirect(1)){
                    return it.invocationDispatch(1, this,
                        *arrayOf(map, pairs)) as Map<String, Any?>?
                }
            }
            return map?.also {
                for (pair in pairs){
                    it[pair.first] = pair.second
                }
            }
        }

        fun handleThrowable(
            map: MutableMap<String, Any?>?,
            t: Throwable?,
            extraMessage: String?
        ) {

            m__m?.let {
                if (it.isRedirect(2)){
                    it.invocationDispatch(2, this,
                        *arrayOf(map,t,extraMessage))
                    return
                }
            }
            // A null map records nothing. A null throwable or message still records the map, just
            // without a message key.
            map ?: return
            if (t is OSException) {
                map["code"] = t.code
            }
            t?.message?.apply {
                // For example, extraMessage "pay: " and message "timeout" give "pay: timeout". A
                // null extraMessage adds no prefix.
                map["message"] = "${extraMessage ?: ""}$this"
            }
            H5LogProxy.recordEvent(map)
        }

        fun handleMessage(map: MutableMap<String, Any?>?, message: String) {

            m__m?.let {
                if (it.isRedirect(3)){
                    it.invocationDispatch(3, this,
                        *arrayOf(map,message))
                    return
                }
            }

            map?.run {
                // Removing code stops a code left on this map by an earlier handleThrowable from
                // being sent with this message.
                remove("code")
                this["message"] = message
                H5LogProxy.recordEvent(this)
            }
        }

        fun handleStackTrace(t: Throwable?){

            m__m?.let {
                if (it.isRedirect(4)){
                    it.invocationDispatch(4, this,
                        *arrayOf(t))
                    return
                }
            }
            t ?: return
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            t.printStackTrace(pw)
            val stackTrace = sw.toString()
            H5LogProxy.recordEvent(mutableMapOf("stack" to stackTrace))
        }
    }
}
