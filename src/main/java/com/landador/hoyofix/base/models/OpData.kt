package com.landador.hoyofix.base.models

// 指令以字符串描绘
data class OpData(
    val lineNo: Int,
    val opcode: String,
    val operand1: String = "",
    val operand2: String = "",
    val operand3: String = "",
)
