package com.landaRen.sdk

import com.landaRen.sdk.inner.LinkInnerOpenManager
import com.landaren.combo.config.ComboProdConfig

/** Once the SDK config is in, fetches what the inner web view checks read from it. */
class InitConfigReadyCallback : ComboProdConfig.IConfigReadyCallback {
    override fun whenReady(config: Map<String, Any?>) = LinkInnerOpenManager.init()

    /**
     * Nothing is fetched here; the checks fetch a key on first use instead.
     */
    override fun whenFail(config: Map<String, Any?>) {}
}
