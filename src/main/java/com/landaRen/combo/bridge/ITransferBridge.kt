package com.landaren.combo.bridge

import android.app.Activity

/** What the SDK needs from the game engine that hosts it. */
interface ITransferBridge {
    /**
     * Null when the host has no current activity.
     */
    fun currentActivity(): Activity?
}
