package com.landaren.combo.interf

/** The game's stages, for modules that follow them. */
interface IGameLifecycle {
    /**
     * Every stage has an empty default, so a module overrides only the stages it follows.
     */
    fun onGameInitStart() {}

    fun onGameInitSuccess() {}

    fun onGameEnter(userId: String, region: String) {}

    fun onGameExit() {}

    fun onGameReconnection() {}
}
