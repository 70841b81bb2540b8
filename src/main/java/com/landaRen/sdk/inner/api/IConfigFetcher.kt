package com.landaRen.sdk.inner.api

/**
 * Fetching is separate from checking, so values can be loaded before a check needs them.
 */
interface IConfigFetcher {
    /** Fetches the value of config [key] so later checks can use it. */
    fun requestConfig(key: String)
}
