/*
 * Looks up a string resource by name at run time, returning an empty string when no such resource
 * exists.
 */
package com.dalvivex.sdk.platform.common.utils

import android.content.Context
import android.content.res.Resources

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ResUtils {

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        fun getString(context: Context,  resName:String): String {

            m__m?.let {
                if (it.isRedirect(0)){
                    return it.invocationDispatch(0, this,
                        *arrayOf(context, resName)) as String
                }
            }

            return try {
                // getIdentifier returns 0 for an unknown name, and getString(0) then throws
                // Resources.NotFoundException, which the catch below handles.
                context.getString(
                    context.resources.getIdentifier(
                        resName, "string",
                        context.packageName
                    )
                )
            } catch (e: Resources.NotFoundException) {
                LogUtils.w("Resources Not Found $resName", e)
                ""
            }
        }
    }
}
