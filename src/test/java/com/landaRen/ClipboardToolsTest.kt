/*
 * Checks that ClipboardTools reads back text it copied to the Robolectric clipboard.
 */
package com.landaRen

import com.landaren.ClipboardTools
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClipboardToolsTest {
    @Test
    fun readsNullBeforeAnyCopyThenTheCopiedText() {
        val tools = ClipboardTools()
        // Before anything is copied the getter returns the four-letter string "null", not a null
        // reference.
        assertEquals("null", tools.textFromClipboard)
        tools.copyTextToClipboard(RuntimeEnvironment.getApplication(), "invite-42")
        assertEquals("invite-42", tools.textFromClipboard)
    }
}
