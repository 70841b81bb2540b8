package com.torvinor.module.platform.utils

import com.landaren.combo.language.MultiLangManager

/** Reads the SDK's texts by key (MultiLangManager: res/raw/combo_lang.json). */
object PlatformTools {
    @JvmStatic
    fun getString(name: String): String = MultiLangManager.getString(name)
}
