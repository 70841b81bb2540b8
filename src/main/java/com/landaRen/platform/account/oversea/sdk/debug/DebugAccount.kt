package com.landaren.platform.account.oversea.sdk.debug

/** A username and password the debug helper remembers for quick sign-in. */
data class DebugAccount(val username: String, val password: String)
