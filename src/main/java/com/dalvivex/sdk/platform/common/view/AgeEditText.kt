/*
 * Edit text whose input method connection is wrapped in an AgeInputConnection, so every text
 * commit from the keyboard goes through that wrapper.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText

class AgeEditText(context: Context) : EditText(context) {

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        var connection = super.onCreateInputConnection(outAttrs)
        return AgeInputConnection(connection, true);
    }
}
