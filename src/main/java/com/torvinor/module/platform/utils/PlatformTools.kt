package com.torvinor.module.platform.utils

import com.torvinor.openapi.ComboApplication

/** Reads the SDK's texts by resource name. */
object PlatformTools {
    @JvmStatic
    fun getString(name: String): String {
        val ctx = ComboApplication.getContext() ?: return name
        val id = ctx.resources.getIdentifier(name, "string", ctx.packageName)
        return if (id == 0) name else ctx.getString(id)
    }
}
