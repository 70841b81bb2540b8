/*
 * Gives the payment age-gate screens a vertical frame: close button, title, description, and a
 * main button that subclasses add where they want. startTiming and tick drive a per-second
 * countdown on the main thread's Handler, which disables the button and shows the seconds left.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Common frame of the payment age-gate screens: close button, title, description, main button with a cool-down. */
open class AgeGateLayout(context: Context, title: String, description: String, private val buttonText: String) :
    LinearLayout(context) {
    val closeButton = TextView(context).apply { text = "×" }
    val mainButton = Button(context).apply { text = buttonText }
    /**
     * Bound to the main looper, so each tick updates the button on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        orientation = VERTICAL
        addView(closeButton)
        addView(TextView(context).apply { text = title })
        addView(TextView(context).apply { text = description })
    }

    fun setMainStyleListener(l: View.OnClickListener) = mainButton.setOnClickListener(l)

    fun setCloseOnClickListener(l: View.OnClickListener) = closeButton.setOnClickListener(l)

    /** Disables the main button for coolDown seconds, showing the seconds left. */
    fun startTiming(coolDown: Int) {
        // Pending ticks are removed first, so a restarted countdown never runs alongside an older
        // one.
        handler.removeCallbacksAndMessages(null)
        tick(coolDown)
    }

    private fun tick(left: Int) {
        mainButton.isEnabled = left <= 0
        mainButton.text = if (left <= 0) buttonText else "$buttonText (${left}s)"
        // Example: tick(2) shows "Resend (2s)" disabled, then "Resend (1s)" a second later.
        // tick(0) comes after that and restores the plain enabled text. Zero or negative input
        // enables the button at once and posts nothing.
        if (left > 0) handler.postDelayed({ tick(left - 1) }, 1000)
    }
}
