/*
 * Runs under Robolectric and checks that a fresh DeviceMemory reports a total PSS of zero or more
 * and stats text that contains summary.total-pss=.
 */
package com.valteRo.Benchmark

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceMemoryTest {
    @Test
    fun reportsThisProcessMemory() {
        val memory = DeviceMemory()
        assertTrue(memory.GetTotalPSS() >= 0)
        assertTrue(memory.GetMemoryStats(), memory.GetMemoryStats().contains("summary.total-pss="))
    }
}
