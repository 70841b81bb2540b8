package com.landaren.platform.utilities

import java.util.UUID

/** One id per login flow, sent with the trackers so the events of one login can be joined. */
object LifecycleIdHelper {
    enum class AREA { OS, CN }

    /**
     * Empty until initLoginLifecycleId runs; each call to it starts a new id.
     */
    private var loginLifecycleId: String = ""

    fun initLoginLifecycleId(area: AREA, deviceId: String?) {
        // Area OS with device abc gives "os_abc_" followed by a random UUID. A null device id
        // leaves the middle empty.
        loginLifecycleId = "${area.name.lowercase()}_${deviceId.orEmpty()}_${UUID.randomUUID()}"
    }

    fun getLoginLifecycleId(): String = loginLifecycleId
}
