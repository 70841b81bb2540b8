package com.torvinor.module.passport.platform.os

import android.os.Looper
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import org.robolectric.Shadows.shadowOf

/**
 * The game's init turns passport on (passport.xml's default_passport). A test that logs in on the plain path calls
 * passportOff() after init; a test that turned passport on calls it when it ends, so later tests start plain.
 */
fun passportOff() = PassportPlatformOSHandler::class.java.getDeclaredField("enableInternal").apply { isAccessible = true }.setBoolean(null, false)

/** Starts passport as the game's init does and waits for its A/B answer (init would wait for it too). */
fun passportOn() {
    // Cleared first so the loop waits for this start's answer and not for an earlier test's
    // answer.
    ABTestHandler.userCenterConfig = null
    PassportPlatformOSModule.onGameInitStart()
    val end = System.currentTimeMillis() + 10_000
    // After 10 s this gives up without failing.
    while (ABTestHandler.userCenterConfig == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
