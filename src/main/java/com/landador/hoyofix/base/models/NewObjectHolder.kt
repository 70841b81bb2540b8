package com.landador.hoyofix.base.models

/**
 * 在new opcode向栈中压入一个未实例化的对象
 */
data class NewObjectHolder(val clz: String, val token: Int)
