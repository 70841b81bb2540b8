package com.torvinor.framework

/** The number in this text, or [default] when it is not an integer (e.g. "", "abc", "1.5"). */
fun String.toIntSafely(default: Int): Int = trim().toIntOrNull() ?: default
