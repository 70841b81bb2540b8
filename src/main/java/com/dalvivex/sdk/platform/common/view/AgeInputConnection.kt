/*
 * Wraps a target input connection; commitText is overridden but hands the text and cursor position
 * unchanged to the wrapped connection.
 */
package com.dalvivex.sdk.platform.common.view

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

class AgeInputConnection(target: InputConnection, mutable: Boolean) :
    InputConnectionWrapper(target, mutable) {

    override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
        return super.commitText(text, newCursorPosition)
    }
}
