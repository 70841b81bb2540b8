/*
 * Maps an opcode number to the NumberType it works on by checking it against four fixed lists.
 */
@file:JvmName("NumberTypeKt")

package com.landador.hoyofix.base.models

fun Int.codeToType(): NumberType {
    return when (this) {
        21, 54, 96, 100, 104, 108, 112, 116, 126, 133, 134, 135, 145, 146, 147 -> {
            NumberType.INT
        }
        22, 55, 97, 101, 105, 109, 113, 117, 127, 136, 137, 138 -> {
            NumberType.LONG
        }
        23, 56, 98, 102, 106, 110, 114, 118, 139, 140, 141 -> {
            NumberType.FLOAT
        }
        24, 57, 99, 103, 107, 111, 115, 119, 142, 143, 144 -> {
            NumberType.DOUBLE
        }
        else -> {
            // Any code outside the four lists throws a RuntimeException instead of returning a
            // default.
            throw RuntimeException("not support type")
        }
    }
}
