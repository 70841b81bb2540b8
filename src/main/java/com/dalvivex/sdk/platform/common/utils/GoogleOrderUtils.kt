/*
 * Builds GoogleOrder records from a locally created order, a Billing purchase or a
 * purchase-history record, then merges and checks them for the payment flow. The three input
 * overloads fill different field sets, and acquire merges two records by filling gaps in the first
 * from the second, field by field. The isEnoughTo checks then use the filled fields, the pay
 * account and the game config to decide whether an order can be acknowledged, verified or
 * reissued. Every function first offers its call to m__m, and the body below runs only when m__m
 * is unset or declines.
 */
package com.dalvivex.sdk.platform.common.utils

import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

class GoogleOrderUtils {

    companion object {

        /**
         * When non-null, each function below calls isRedirect with its own fixed index (0 to 16,
         * in declaration order). If that returns true, the function returns what
         * invocationDispatch gives for that index and its arguments, and skips its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Copies only the SDK order number, product type and product id. Token, receipt JSON,
         * signature and Google order number stay at their defaults until acquire fills them.
         */
        fun input(orderEntity: CreateOrderEntity): GoogleOrder {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this,
                        *arrayOf(orderEntity)) as GoogleOrder
                }
            }

            return GoogleOrder().apply {
                orderNo = orderEntity.orderNo
                productType = orderEntity.productType
                productId = orderEntity.productId
            }
        }

        /**
         * History records give no Google order number, so equalGoogleOrder can match this result
         * only by purchase token. Only the first SKU is used, and an empty SKU list leaves
         * productId unset. productType is fixed to "1".
         */
        fun input(record: PurchaseHistoryRecord): GoogleOrder {
            m__m?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this,
                        *arrayOf(record)) as GoogleOrder
                }
            }
            return GoogleOrder().apply {
                if (record.skus.isNotEmpty()) {
                    productId = record.skus[0]
                }
                originJson = record.originalJson
                purchaseToken = record.purchaseToken
                signature = record.signature
                productType = "1"
            }
        }

        /**
         * Same as the history overload, but also sets googleOrderNo from orderId. The SDK order
         * number is not set here; it arrives through acquire.
         */
        fun input(purchase: Purchase): GoogleOrder {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this,
                        *arrayOf(purchase)) as GoogleOrder
                }
            }
            return GoogleOrder().apply {
                if (purchase.skus.isNotEmpty()) {
                    productId = purchase.skus[0]
                }
                googleOrderNo = purchase.orderId
                purchaseToken = purchase.purchaseToken
                originJson = purchase.originalJson
                signature = purchase.signature
                productType = "1"
            }
        }

        /**
         * TextUtils.equals treats two nulls as equal, so two orders that both lack a Google order
         * number compare equal.
         */
        fun equalGoogleOrder(orderA: GoogleOrder, orderB: GoogleOrder): Boolean {
            m__m?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this,
                        *arrayOf(orderA, orderB)) as Boolean
                }
            }
            // google订单号或者purchaseToken相同表示订单相同。
            return TextUtils.equals(orderA.googleOrderNo, orderB.googleOrderNo)
                    || TextUtils.equals(orderA.purchaseToken, orderB.purchaseToken)
        }

        /**
         * Fills productId, purchaseToken, googleOrderNo and orderNo from acquiredOrder only where
         * order's value is null or empty, so existing values win. originJson and signature work
         * the other way: acquiredOrder's pair replaces order's whenever both are non-empty, and
         * the two are copied only together.
         */
        fun acquireGoogleApart(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            m__m?.let {
                if (it.isRedirect(4)) {
                    it.invocationDispatch(4, this, *arrayOf(order, acquiredOrder))
                    return
                }
            }
            // A null result is not assigned here. For example, when order has "" and acquiredOrder
            // has null, productId stays "" instead of becoming null.
            checkValid(order.productId, acquiredOrder.productId)?.let {
                order.productId = it
            }
            order.purchaseToken = checkValid(order.purchaseToken, acquiredOrder.purchaseToken)
            if (!TextUtils.isEmpty(acquiredOrder.originJson) && !TextUtils.isEmpty(acquiredOrder.signature)) {
                order.originJson = acquiredOrder.originJson
                order.signature = acquiredOrder.signature
            }
            order.googleOrderNo = checkValid(order.googleOrderNo, acquiredOrder.googleOrderNo)
            order.orderNo = checkValid(order.orderNo, acquiredOrder.orderNo)
        }

        /**
         * Uses the same fill-if-empty rule for orderNo and productType. Inside acquire, orderNo
         * has already been handled this way by acquireGoogleApart.
         */
        private fun acquireMDKApart(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            m__m?.let {
                if (it.isRedirect(5)) {
                    it.invocationDispatch(5, this, *arrayOf(order, acquiredOrder))
                    return
                }
            }
            if (TextUtils.isEmpty(order.orderNo)) {
                order.orderNo = acquiredOrder.orderNo
            }
            order.productType = checkValid(order.productType, acquiredOrder.productType)
        }

        /**
         * ("A", "B") gives "A", ("", "B") gives "B", and (null, null) gives null.
         */
        private fun checkValid(oldValue: String?, newValue: String?): String? {
            m__m?.let {
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(6, this,
                        *arrayOf(oldValue, newValue)) as String?
                }
            }
            return if (TextUtils.isEmpty(oldValue)) newValue else oldValue
        }

        /**
         * An id of 0 in acquiredOrder counts as unset and leaves order.id alone. Any other value
         * overwrites order.id, even if order already has one.
         */
        private fun acquireIdColumnValue(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            m__m?.let {
                if (it.isRedirect(7)) {
                    it.invocationDispatch(7, this,
                        *arrayOf(order, acquiredOrder))
                    return
                }
            }
            if (acquiredOrder.id != 0) {
                order.id = acquiredOrder.id
            }
        }

        /**
         * 合并google订单与本地订单：order中缺失的参数由acquiredOrder补全
         */
        fun acquire(order: GoogleOrder, acquiredOrder: GoogleOrder) {

            m__m?.let {
                if (it.isRedirect(8)) {
                    it.invocationDispatch(8, this, *arrayOf(order, acquiredOrder))
                    return
                }
            }
            // order is changed in place, and acquiredOrder is only read. The three steps touch
            // separate fields, except orderNo, which is filled by the first of them that finds it
            // empty.
            acquireGoogleApart(order, acquiredOrder)
            acquireMDKApart(order, acquiredOrder)
            acquireIdColumnValue(order, acquiredOrder)
        }

        /**
         * This is a case-insensitive prefix test. "CloudGames_60" matches and "game_cloudgames"
         * does not. A null productId gives false.
         */
        fun isCloudGameOrder(order: GoogleOrder): Boolean {
            m__m?.let {
                if (it.isRedirect(9)) {
                    return it.invocationDispatch(9, this,
                        *arrayOf(order)) as Boolean
                }
            }
            return order.productId?.startsWith("cloudgames", ignoreCase = true) ?: false
        }

        /**
         * Only the purchase token and product type are checked; no SDK order number or account is
         * needed.
         */
        fun isEnoughToAck(order: GoogleOrder): Boolean {
            m__m?.let {
                if (it.isRedirect(10)) {
                    return it.invocationDispatch(10, this,
                        *arrayOf(order)) as Boolean
                }
            }
            return !StringUtils.isEmpty(order.purchaseToken, order.productType)
        }

        /**
         * A null pay account gives false before any order field is read. Otherwise the account's
         * uid and token go through the same StringUtils check as the order's fields.
         */
        fun isEnoughToVerify(order: GoogleOrder): Boolean {
            m__m?.let {
                if (it.isRedirect(11)) {
                    return it.invocationDispatch(11, this,
                        *arrayOf(order)) as Boolean
                }
            }
            val account = AccountUtils.getAccountInfo4Pay()
            return account != null && !StringUtils.isEmpty(
                order.orderNo, order.originJson,
                order.signature, account.uid, account.token
            )
        }

        /**
         * A cloud-game order passes regardless of region and roleId. Any other order needs those
         * game-config values to pass the StringUtils check.
         */
        fun isEnoughToReissue(order: GoogleOrder): Boolean {
            m__m?.let {
                if (it.isRedirect(12)) {
                    return it.invocationDispatch(12, this,
                        *arrayOf(order)) as Boolean
                }
            }
            val account = AccountUtils.getAccountInfo4Pay()

            val isGameInteractionParamsNull = StringUtils.isEmpty(SdkConfig.getInstance().gameConfig.region, SdkConfig.getInstance().gameConfig.roleId)

            return (isCloudGameOrder(order) || !isGameInteractionParamsNull) && account != null && !StringUtils.isEmpty(
                    order.productType, order.productId,
                    account.uid, account.token)
        }

        /**
         * Only the exact strings "0", "1" and "2" pass, with no trimming.
         */
        fun checkProductTypeValid(productId: String): Boolean {
            m__m?.let {
                if (it.isRedirect(13)) {
                    return it.invocationDispatch(13, this,
                        *arrayOf(productId)) as Boolean
                }
            }
            return mutableListOf("0", "1", "2").contains(productId)
        }

        /**
         * For example, orderNo "A100" yields {"order_no":"A100"}.
         */
        fun generatePayload(order: GoogleOrder): String {
            m__m?.let {
                if (it.isRedirect(14)) {
                    return it.invocationDispatch(14, this,
                        *arrayOf(order)) as String
                }
            }
            return "{\"order_no\":\"" + order.orderNo + "\"}"
        }

        fun getRealAmount(productDetailCompat: ProductDetailCompat): Long {
            m__m?.let {
                if (it.isRedirect(15)) {
                    return it.invocationDispatch(15, this,
                        *arrayOf(productDetailCompat)) as Long
                }
            }
            return productDetailCompat.realAmount
        }

        fun getCurrencySymbol(productDetailCompat: ProductDetailCompat): String {
            m__m?.let {
                if (it.isRedirect(16)) {
                    return it.invocationDispatch(16, this,
                        *arrayOf(productDetailCompat)) as String
                }
            }
            return productDetailCompat.currencySymbol
        }
    }
}
