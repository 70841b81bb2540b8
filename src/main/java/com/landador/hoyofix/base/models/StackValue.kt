package com.landador.hoyofix.base.models

// 代表栈中压入的一个值
data class StackValue(
    // 数据本体，存入栈中的具体的数据
    val data: Any?,
    val computational: Int = ComputationalType.SINGLE.slot,  // 计算类型，代表该栈中的数据占有的栈槽数
)
