package com.landaren.combo

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule

/** The SDK's front: the game's start parameters and the account module. */
object MHYCombo {
    /**
     * The live map is returned as is, so callers' changes become the SDK's params.
     */
    private val params = HashMap<String, Any?>()

    /** Parameters the game gave at start (e.g. userAgreementWebLanguage). */
    fun getParams(): MutableMap<String, Any?> = params

    fun accountModule(): IAccountModule = ComboInternal.accountChannelInternal()
}
