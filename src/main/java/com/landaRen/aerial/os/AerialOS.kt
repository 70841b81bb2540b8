/*
 * Singleton entry point that builds a new AerialConfig on top of the caller's config, adding three
 * extra parameter providers: advertising id, time zone offset and SIM operator. It hands that
 * config to the base class's doInit. The reporting and provider-update methods pass their
 * arguments straight through to the matching do-methods of AbstractAerial.
 */
package com.landaren.aerial.os

import com.landaren.aerial.core.AbstractAerial
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.os.provider.OSCarrierParamProvider
import com.landaren.aerial.os.provider.OSGaidParamProvider
import com.landaren.aerial.os.provider.OSTimezoneParamProvider

object AerialOS : AbstractAerial() {
    override fun init(config: AerialConfig) {
        // The local val shadows the parameter, so every later line sees the config that includes
        // the three providers.
        val config = AerialConfig.Builder(config)
            .addExtraParamProvider(OSGaidParamProvider()) // 添加 GAID
            .addExtraParamProvider(OSTimezoneParamProvider()) // 添加 timezone
            .addExtraParamProvider(OSCarrierParamProvider()) // 添加 sim 运营商
            .build()
        // doInit gets the extended config, not the one the caller passed in.
        doInit(config)
    }

    override fun reportAttribution(json: String) {
        doReportAttribution(json)
    }

    override fun reportAttribution(map: Map<String, String>) {
        doReportAttribution(map)
    }

    override fun updateProviderValue(key: String, value: String) {
        doUpdateProviderValue(key, value)
    }

    override fun updateProviderValueInWhiteList(key: String, value: String) {
        doUpdateProviderValueInWhiteList(key, value)
    }
}
