/*
 * Log-only tracing of the login and enter-game flow: callers pass one of the event constants, plus
 * an optional code and message.
 */
package com.torvinor.framework.trace

import android.util.Log

/** Milestones of the game's calls through the combo framework, written to the log under [TAG]. */
object FrameworkTracker {
    const val TAG = "FrameworkTracker"
    const val COMBO_INIT_CALLBACK = "combo_init_callback"
    const val GAME_CALL_LOGIN = "game_call_login"
    const val USER_CHANNEL_LOGIN = "user_channel_login"
    const val USER_CHANNEL_LOGIN_SUCCESS = "user_channel_login_success"
    const val USER_CHANNEL_LOGIN_FAILED = "user_channel_login_failed"
    const val COMBO_LOGIN_SUCCESS = "combo_login_success"
    const val COMBO_LOGIN_FAILED = "combo_login_failed"
    const val COMBO_LOGIN_CANCEL = "combo_login_cancel"
    const val GAME_ENTER_GAME = "game_enter_game"
    const val GAME_ENTER_GAME_SUCCESS = "game_enter_game_success"
    const val GAME_ENTER_GAME_FAILED = "game_enter_game_failed"

    /**
     * JvmOverloads gives Java callers log(event), log(event, code) and log(event, code, msg).
     */
    @JvmStatic @JvmOverloads
    fun log(event: String, code: Int = 0, msg: String = "") {
        // The bare event name is logged when both defaults are kept; otherwise
        // log(COMBO_LOGIN_FAILED, -1) writes "combo_login_failed code=-1 msg=".
        Log.i(TAG, if (code == 0 && msg.isEmpty()) event else "$event code=$code msg=$msg")
    }
}
