/*
 * An Exception carrying a message and an optional cause, which defaults to null.
 */
package com.landador.hoyofix.base.exception

class HotfixException(msg: String, throwable: Throwable? = null) : Exception(msg, throwable)
