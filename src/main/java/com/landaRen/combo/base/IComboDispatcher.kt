package com.landaren.combo.base

/** A module's entry for named game commands: invoke answers later by id, invokeReturn at once. */
interface IComboDispatcher {
    /**
     * The later answer is matched to this call by id.
     */
    fun invoke(functionName: String, params: String?, id: Int)

    fun invokeReturn(functionName: String, params: String?): String
}
