/*
 * Integer codes for the nine reference kinds of a method handle, numbered 1 through 9, running
 * from field access to interface invocation.
 */
package com.landador.hoyofix.base.models

object HandleType {
    // 方法句柄的9种引用类型标识
    const val H_GETFIELD = 1
    const val H_GETSTATIC = 2
    const val H_PUTFIELD = 3
    const val H_PUTSTATIC = 4
    const val H_INVOKEVIRTUAL = 5
    const val H_INVOKESTATIC = 6
    const val H_INVOKESPECIAL = 7
    const val H_NEWINVOKESPECIAL = 8
    const val H_INVOKEINTERFACE = 9
}
