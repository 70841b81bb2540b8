/*
 * Turns exception-table text into TryCatchMapping entries. It returns an empty list unless the
 * segment before INTERVAL is EXCEPTION_TABLE and the segment after it is not EMPTY_EXCEPTION.
 */
@file:JvmName("TryCatchBlockKt")

package com.landador.hoyofix.base.models

import com.landador.hoyofix.base.utils.Constants

fun String.toTryCatchMappingList(): List<TryCatchMapping> {
    val exceptionList = mutableListOf<TryCatchMapping>()
    val intervalList = this.split(Constants.INTERVAL)
    if (intervalList[0] == Constants.EXCEPTION_TABLE) {
        if (intervalList[1] != Constants.EMPTY_EXCEPTION) {
            // Example: "EXCEPTION_TABLE@HYF@0-4-7-E|5-8-9-F" yields (0,4,7,E) and (5,8,9,F). A
            // bare "EXCEPTION_TABLE" makes intervalList[1] throw, and a non-numeric bound throws
            // NumberFormatException.
            val trycatchList = intervalList[1].split("|")
            trycatchList.forEach { trycatchStr ->
                val tyrcatch = trycatchStr.split("-")
                exceptionList.add(
                    TryCatchMapping(
                        start = Integer.parseInt(tyrcatch[0]),
                        to = Integer.parseInt(tyrcatch[1]),
                        handler = Integer.parseInt(tyrcatch[2]),
                        exceptionType = tyrcatch[3]
                    )
                )
            }
        }
    }
    return exceptionList
}
