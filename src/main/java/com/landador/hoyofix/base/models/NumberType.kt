package com.landador.hoyofix.base.models

/**
 * opcode 对应的 number 类型
 */
enum class NumberType {
    INT, LONG, FLOAT, DOUBLE
}
