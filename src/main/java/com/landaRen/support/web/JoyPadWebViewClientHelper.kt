package com.landaRen.support.web

import android.content.Context
import android.view.KeyEvent
import com.torvinor.support.basewebview.joypad.JoyPadConfig

/** With the joypad on, gamepad buttons go to the SDK's joypad handling instead of the page. */
object JoyPadWebViewClientHelper {
    /**
     * Only when joyPadEnable is exactly 1; a null event or a non-gamepad key stays with the page.
     */
    fun shouldOverrideKeyEvent(context: Context?, event: KeyEvent?): Boolean =
        JoyPadConfig.joyPadEnable == 1 && event != null && KeyEvent.isGamepadButton(event.keyCode)
}
