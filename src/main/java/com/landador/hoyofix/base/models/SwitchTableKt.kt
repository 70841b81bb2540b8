/*
 * Parses semicolon-separated "key->target" pairs into a SwitchTable map.
 */
@file:JvmName("SwitchTableKt")

package com.landador.hoyofix.base.models

fun String.toSwitchTable(): SwitchTable {
    val table = mutableListOf<Pair<Int, Int>>()
    val splitByDot = split(";")
    splitByDot.forEach {
        val splitByArrow = it.split("->")
        // A piece without "->" maps to itself, and with a duplicate key the last pair wins, so
        // "1->10;1->20" maps 1 to 20.
        table.add(Pair(splitByArrow.first().toInt(), splitByArrow.last().toInt()))
    }
    return SwitchTable(table.toMap())
}
