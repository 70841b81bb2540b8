/*
 * Exception carrying a numeric code, which stays 0 when built from a message only.
 */
package com.dalvivex.sdk.platform.common

class OSException : Exception {
    var code = 0

    constructor(message: String)
            : super(message)

    constructor(code: Int, message: String)
            : this(message) {
        this.code = code
    }
}
