/*
 * Integer form of an exception-table entry, built by toTryCatchMappingList from decimal start, to
 * and handler text.
 */
package com.landador.hoyofix.base.models

data class TryCatchMapping(
    val start: Int,
    val to: Int,
    val handler: Int,
    val exceptionType: String
)
