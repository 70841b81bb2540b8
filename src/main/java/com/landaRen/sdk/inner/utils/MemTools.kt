/*
 * Reads fresh figures on each access. Device available memory, total memory and the low-memory
 * flag come from ActivityManager, and this process's used and maximum Java heap come from Runtime,
 * all truncated to whole MiB.
 */
package com.landaRen.sdk.inner.utils

import android.app.ActivityManager
import android.content.Context
import com.torvinor.openapi.ComboApplication

/** Memory figures in MiB: the device's (ActivityManager) and this process's Java heap. */
object MemTools {
    class SysMemInfo(val sysAvailMem: Long, val sysTotalMem: Long, val lowMemory: Boolean)
    class AppMemInfo(val javaHeap: Long, val javaHeapMax: Long)

    private const val MB = 1024L * 1024L

    val sysMemInfo: SysMemInfo
        get() {
            val am = ComboApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
            return SysMemInfo(info.availMem / MB, info.totalMem / MB, info.lowMemory)
        }

    /**
     * Used heap is allocated minus free, so 96 MiB allocated with 32 MiB free gives 64.
     */
    val appMemInfo: AppMemInfo
        get() = Runtime.getRuntime().let { AppMemInfo((it.totalMemory() - it.freeMemory()) / MB, it.maxMemory() / MB) }
}
