/*
 * Declares one no-argument invoke() returning nothing, for implementations to define.
 */
package com.dalvivex.sdk.platform.module.pay.action

interface IGetProductInfoStrategy {

    fun invoke()

}
