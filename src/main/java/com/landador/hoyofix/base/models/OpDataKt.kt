/*
 * Turns @HYF@-delimited strings into OpData instructions or FunctionSpec records, assigning each
 * split piece to a field by its position.
 */
@file:JvmName("OpDataKt")

package com.landador.hoyofix.base.models

fun String.toOpData(): OpData {
    var lineNo: Int = 1
    var opcode: String = ""
    var operand1: String = ""
    var operand2: String = ""
    var operand3: String = ""

    // Pieces past index 4 are ignored, and absent pieces keep the defaults above, so
    // "12@HYF@goto@HYF@7" gives lineNo 12, opcode goto and operand1 "7".
    val strs = split("@HYF@")
    strs.forEachIndexed { index, str ->
        when (index) {
            // The first piece must be an integer, so an empty or non-numeric input throws
            // NumberFormatException.
            0 -> lineNo = str.toInt()
            1 -> opcode = str
            2 -> operand1 = str
            3 -> operand2 = str
            4 -> operand3 = str
        }
    }
    return OpData(lineNo, opcode, operand1, operand2, operand3)
}

fun String.toFuncSpec(): FunctionSpec {
    var maxStack: Int = 0
    var maxLocals: Int = 0
    var returnType: String = "V"

    val strs = split("@HYF@")
    strs.forEachIndexed { index, str ->
        when (index) {
            0 -> maxStack = str.toInt()
            1 -> maxLocals = str.toInt()
            2 -> returnType = str
        }
    }
    return FunctionSpec(maxStack, maxLocals, returnType)
}
