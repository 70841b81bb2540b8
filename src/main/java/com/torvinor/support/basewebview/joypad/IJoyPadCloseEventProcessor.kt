package com.torvinor.support.basewebview.joypad

/** Handles the joypad's close button; true when it was handled. */
interface IJoyPadCloseEventProcessor {
    fun onJoyPadCloseEvent(): Boolean
}
