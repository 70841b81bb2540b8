/*
 * Integer codes naming the primitive element type of an array, numbered 4 through 11.
 */
package com.landador.hoyofix.base.models

object ArrayType {
    // T_ 为前缀标识array的数据类型
    const val T_BOOLEAN = 4
    const val T_CHAR = 5
    const val T_FLOAT = 6
    const val T_DOUBLE = 7
    const val T_BYTE = 8
    const val T_SHORT = 9
    const val T_INT = 10
    const val T_LONG = 11
}
