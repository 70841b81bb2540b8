package com.dalvivex.sdk.platform.constants

/**
 * Maps each client platform to an integer code, with Unkown as 0.
 */
enum class ClientType(@JvmField val value: Int) {
    Unkown(0),
    IOS(1),
    Android(2),
    PC(3),
    WEB(4),
    WAP(5);

    fun getValue(): Int {
        return value
    }

}
