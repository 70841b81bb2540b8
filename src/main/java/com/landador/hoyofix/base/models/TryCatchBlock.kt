/*
 * Holds one exception-table entry with its start, end, handler and exception type kept as strings.
 */
package com.landador.hoyofix.base.models

data class TryCatchBlock(
    val start: String,
    val to: String,
    val handler: String,
    val exceptionType: String
)
