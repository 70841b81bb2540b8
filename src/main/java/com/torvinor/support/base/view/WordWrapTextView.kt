package com.torvinor.support.base.view

import android.content.Context
import android.os.Build
import android.text.Layout
import android.widget.TextView

/** A TextView that breaks lines at any character (mixed CJK/Latin text) instead of only between words. */
open class WordWrapTextView(context: Context) : TextView(context) {
    init {
        if (Build.VERSION.SDK_INT >= 23) {
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
        }
    }
}
