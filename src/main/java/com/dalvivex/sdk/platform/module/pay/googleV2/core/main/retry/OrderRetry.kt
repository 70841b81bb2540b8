/*
 * Single shared instance, held in a private holder object and exposed as INSTANCE, whose retry
 * calls finishOrder on its own OrderRetryAdapter.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry

internal class OrderRetry private constructor() {

    companion object {

        val INSTANCE = OrderRetryHolder.holder
    }

    private object OrderRetryHolder {

        val holder = OrderRetry()
    }

    private val adapter = OrderRetryAdapter()

    fun retry() {
        adapter.finishOrder()
    }
}
