/*
 * Runs under Robolectric and checks that connect() on a fresh VGBClient returns false, then closes
 * the client.
 */
package com.vivo.performaengine

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VGBClientTest {
    @Test
    fun connectFailsWithoutTheEngineSocket() {
        val client = VGBClient()
        assertFalse(client.connect())
        client.close()
    }
}
