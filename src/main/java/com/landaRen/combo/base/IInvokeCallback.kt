package com.landaren.combo.base

/** Answer to one game command: code 0 is success, message, optional data. */
interface IInvokeCallback {
    fun callback(code: Int, message: String, data: Any?)

    /** The text goes to the game as it is. */
    fun callbackPlainText(text: String?)

    /**
     * No pairs sends null data, not an empty map. A repeated key keeps its last value.
     */
    fun callback(code: Int, message: String, vararg pairs: Pair<String, Any?>) =
        callback(code, message, if (pairs.isEmpty()) null else mapOf(*pairs))

    fun callbackSuccess(message: Any, data: Any?) = callback(0, message.toString(), data)

    fun callbackSuccess(message: Any, vararg pairs: Pair<String, Any?>) = callback(0, message.toString(), *pairs)

    /**
     * Same as callback, with errMsg in the data slot.
     */
    fun callbackErrMsg(code: Int, message: String, errMsg: Any?) = callback(code, message, errMsg)
}
