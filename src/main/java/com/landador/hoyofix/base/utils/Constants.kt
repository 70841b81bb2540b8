/*
 * Shared tokens for the serialized exception-table format, where INTERVAL separates the header
 * from the entries.
 */
package com.landador.hoyofix.base.utils

object Constants {
    const val CODE_MASK: Byte = 0x6B

    const val EXCEPTION_TABLE = "EXCEPTION_TABLE"
    const val EMPTY_EXCEPTION = "EMPTY_EXCEPTION"
    const val EXCEPTION_FINALLY = "EXCEPTION_FINALLY"
    const val INTERVAL = "@HYF@"
}
