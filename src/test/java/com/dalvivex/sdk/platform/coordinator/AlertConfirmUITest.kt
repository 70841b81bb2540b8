/*
 * Tests that the default confirm and alert screens reach their actions through whatever UI is
 * registered for them. Each test UI stands in for a real screen: its show() reads the notice text
 * and presses buttons by element id, and each press lands in the action object passed to
 * showDefaultConfirm or showAlertUI. Every step appends to one shared list, so the final assertion
 * checks both what was shown and the order in which buttons fired.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.module.platform.CommonUIManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A plug-in-like UI that presses the named buttons of what it is shown. */
@RunWith(RobolectricTestRunner::class)
class AlertConfirmUITest {
    /**
     * Shared log of shown texts and fired actions; the order of its entries is what the test
     * asserts.
     */
    private val calls = mutableListOf<String>()

    @Test
    fun confirmAndAlertButtonsReachTheirActions() {
        // Registered before anything is shown, so showDefaultConfirm below finds this UI: it
        // records the notice, then presses left, right and back in that order.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : ConfirmComboUIEvent() {
            override fun show() {
                calls += findElementById("Common.Confirm.Notice").text!!
                findElementById("Common.Confirm.LeftButton").invocation(JSONObject(), null)
                findElementById("Common.Confirm.RightButton").invocation(JSONObject(), null)
                onBackPressed()
            }
            override fun close() {}
        })
        // Also records whether the close button is visible, so the test can check the flag passed
        // to showAlertUI.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object : AlertComboUIEvent() {
            override fun show() {
                calls += findElementById("Common.Alert.Notice").text!! + " close=" + findElementById("Common.Alert.CloseButton").visible
                findElementById("Common.Alert.ConfirmButton").invocation(JSONObject(), null)
            }
            override fun close() {}
        })
        // Each action only logs a word, so the log shows which button element reached which
        // callback.
        CommonUIManager.showDefaultConfirm("quit?", "no", "yes", object : CommonUIManager.IConfirmAction {
            override fun onBackPressed() { calls += "back" }
            override fun onLeftButtonClick(args: JSONObject?, callback: INormalCallback?) { calls += "left" }
            override fun onRightButtonClick(args: JSONObject?, callback: INormalCallback?) { calls += "right" }
        })
        // The third argument is false, and the expected "done close=false" entry shows it hides
        // the alert's close button; only the confirm button is pressed.
        AlertComboUIEvent.showAlertUI("done", "ok", false, object : IAlertAction {
            override fun onBackPressed() { calls += "alert back" }
            override fun onConfirmButtonClick(args: JSONObject?, callback: INormalCallback?) { calls += "ok" }
            override fun onCloseButtonClick(args: JSONObject?, callback: INormalCallback?) { calls += "closed" }
        })
        // Trace: the confirm UI gives "quit?", "left", "right", "back", then the alert gives "done
        // close=false" and "ok"; "closed" and "alert back" never appear.
        assertEquals(listOf("quit?", "left", "right", "back", "done close=false", "ok"), calls)
    }
}
