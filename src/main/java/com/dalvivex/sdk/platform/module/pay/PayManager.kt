/*
 * Keeps one PayManager, built by the private PayHolder object and exposed as instance, and
 * forwards each request to the object passed in: pay calls the client's pay, and the other two
 * call invoke on the strategy. Each method checks m__m for its own index, 0 to 2, and each getter
 * checks its own RuntimeDirector for index 0, letting invocationDispatch answer instead when
 * redirected.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy

/**
 * The private constructor leaves PayHolder.holder as the only place that creates an instance.
 */
class PayManager private constructor() {
    fun pay(invoker: AbstractPayClient){
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, invoker)
            return
        }
        invoker.pay()
    }

    fun getProductInfo(invoker: IGetProductInfoStrategy){
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, invoker)
            return
        }
        invoker.invoke()
    }

    fun getProductList(invoker: IGetProductListStrategy){
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, invoker)
            return
        }
        invoker.invoke()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        // Hotfix director for the companion's own members
        private var companionDirector: RuntimeDirector? = null

        /**
         * Taken from PayHolder.holder when the companion is initialised, so without a redirect
         * both getters return the same object.
         */
        val instance: PayManager = PayHolder.holder
            get() {
                if (companionDirector?.isRedirect(0) == true) {
                    return companionDirector?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PayManager
                }
                return field
            }
    }

    private object PayHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        val holder: PayManager = PayManager()
            get() {
                if (m__m?.isRedirect(0) == true) {
                    return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as PayManager
                }
                return field
            }
    }
}
