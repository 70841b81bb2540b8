package com.landaren.combo.net.rxadapter

/** A reply with a non-2xx HTTP status. */
class HttpException(private val code: Int, private val msg: String) : RuntimeException("HTTP $code $msg") {
    /**
     * message() returns only the status text, while the Throwable message reads like "HTTP 404 Not
     * Found".
     */
    fun code(): Int = code
    fun message(): String = msg
}
