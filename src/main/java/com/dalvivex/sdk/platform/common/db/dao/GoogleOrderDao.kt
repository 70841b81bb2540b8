/*
 * Declares the persistence operations for GoogleOrder records: creating, updating and replacing
 * orders singly or in bulk, and listing them by time, product type or product id. It also looks
 * one up by MDK order, order number or token, and deletes by product id or order id.
 */
package com.dalvivex.sdk.platform.common.db.dao

import com.dalvivex.sdk.platform.entity.GoogleOrder

interface GoogleOrderDao {

    fun createOrder(order: GoogleOrder)

    fun getAllOrderByTime(): List<GoogleOrder>?

    /**
     * Single-order lookups return null when no order matches.
     */
    fun getOrderByMDKOrder(mdkOrder: String?): GoogleOrder?

    fun getOrderByGoogleOrderNo(googleOrderNo: String?): GoogleOrder?

    fun getOrderByToken(token: String?): GoogleOrder?

    fun getAllOrderByProductType(productType: String?): List<GoogleOrder>?

    fun getAllOrderByProductId(productId: String): List<GoogleOrder>?

    fun deleteOrderByProductId(productId: String?)

    fun deleteSuccessfulOrderByProductId(productId: String?)

    fun updateOrder(order: GoogleOrder)

    fun deleteOrderByGoodleOrderId(googleOrderId: String?)

    fun deleteOriginOrdersByProductId(productId: String?)

    fun replaceOrder(order: GoogleOrder)

    fun replaceAllOrder(orderList:List<GoogleOrder>)
}
