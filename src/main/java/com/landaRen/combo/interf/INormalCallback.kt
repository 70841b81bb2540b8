package com.landaren.combo.interf

/** Told when a plugin UI's action is done. */
interface INormalCallback {
    fun onSuccess(result: String)
    /**
     * The empty default drops failures unless an implementor overrides it.
     */
    fun onFailed(code: Int, e: Exception) {}
}
