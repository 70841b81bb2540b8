/*
 * Payment platforms, each with the lowercase name it reports as.
 */
package com.dalvivex.sdk.platform.constants

enum class PayPlat {
    GooglePlay {
        override val displayName: String
            get() = "googleplay"
    };

    abstract val displayName: String

}
