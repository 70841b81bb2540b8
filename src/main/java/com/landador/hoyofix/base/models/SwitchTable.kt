package com.landador.hoyofix.base.models

// 代表跳转指令中存放的跳转到的每个位置
data class SwitchTable(
    val table: Map<Int, Int>,
)
