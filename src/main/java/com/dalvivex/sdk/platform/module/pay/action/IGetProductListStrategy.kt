/*
 * Declares only invoke(), taking and returning nothing, which implementations supply.
 */
package com.dalvivex.sdk.platform.module.pay.action

interface IGetProductListStrategy {

    fun invoke()
}
