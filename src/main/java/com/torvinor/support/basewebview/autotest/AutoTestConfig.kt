package com.torvinor.support.basewebview.autotest

/** Memory and time at the start of an automated web view test run. */
object AutoTestConfig {
    @Volatile var beginMemory: Long = 0L
    @Volatile var beginJavaHeapMemory: Int = 0
    @Volatile var beginTime: Long = 0L
}
