package com.landaren.combo.ad

/** A consent screen the SDK can close itself (on game reconnection). */
interface IClosable {
    /**
     * The SDK calls this itself, without any user input.
     */
    fun close()
}
