/*
 * Number of stack slots a value occupies: SINGLE takes one, DOUBLE takes two.
 */
package com.landador.hoyofix.base.models

// 计算类型，用于标记在栈中的数据槽
enum class ComputationalType(val slot: Int) {
    SINGLE(1),
    DOUBLE(2),
}
