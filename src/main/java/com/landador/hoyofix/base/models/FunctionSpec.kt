/*
 * A function's stack and local-variable limits and its return type, which defaults to void.
 */
package com.landador.hoyofix.base.models

data class FunctionSpec(
    val maxStack: Int = 0,
    val maxLocals: Int = 0,
    val returnType: String = "V",  // "V" 标识 void
)
