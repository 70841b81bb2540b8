package com.torvinor.module.platform.data

/** The role the player entered the game with. */
class GameData {
    var roleId: String = ""
    var serverId: String = ""
    var roleLevel: String = ""

    /**
     * Resets to empty strings, never null.
     */
    fun clear() {
        roleId = ""
        serverId = ""
        roleLevel = ""
    }
}
