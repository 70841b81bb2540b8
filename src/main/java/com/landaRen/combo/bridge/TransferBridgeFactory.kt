package com.landaren.combo.bridge

import com.unity3d.player.UnityPlayer

/** Hands out the bridge to the host engine; the host here is Unity, whose player holds the game's activity. */
object TransferBridgeFactory {
    fun loadITransferBridge(): ITransferBridge = object : ITransferBridge {
        // The player's activity is read on each call, not captured when the bridge is made.
        override fun currentActivity() = UnityPlayer.currentActivity
    }
}
