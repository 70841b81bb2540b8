/*
 * Marker annotation for functions, kept in compiled class files but invisible to runtime
 * reflection.
 */
package com.landador.hoyofix.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class Modify
