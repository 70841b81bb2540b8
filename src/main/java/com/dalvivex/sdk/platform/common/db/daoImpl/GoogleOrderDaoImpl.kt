/*
 * Stores GoogleOrder records in a local SQLite database through mDBUtils, writing each order as
 * order.clone().encrypt() and turning rows back into orders with decrypt(). Lookups and deletes by
 * token, order number, MDK order or product id first pass the search value through
 * AESUtils.encrypt so it can be compared with the stored column, while the list queries hand their
 * rows to getDecryptedList. Every method first checks the companion's m__m and, when it reports a
 * redirect for that method's own index (0 to 14), hands the call to invocationDispatch instead of
 * running its body. Otherwise the body runs under a lock on the class object, so calls from any
 * instance are serialized. Failures from encryption, decryption or the database are mostly logged
 * and become a skipped row, a no-op or a null rather than an exception.
 */
package com.dalvivex.sdk.platform.common.db.daoImpl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.db.sqlite.WhereBuilder
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.entity.GoogleOrder

/**
 * mDBUtils comes from BaseDao; when it is null every method body does nothing and each getter
 * returns null.
 */
class GoogleOrderDaoImpl : BaseDao(), GoogleOrderDao {

    /**
     * Held in the companion, so one m__m is shared by all instances and is read again at the start
     * of each call.
     */
    companion object {
        // Set by the hotfix runtime to redirect method calls to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun replaceAllOrder(orderList: List<GoogleOrder>) {
        // m__m is copied into a local once so the null check and the dispatch use the same object
        // even if the field is reassigned in between.
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(0)) {
            fixPatchContext.invocationDispatch(0, this, orderList)
        } else {
            // Every method locks GoogleOrderDaoImpl::class.java, the same monitor for all
            // instances, so reads and writes never interleave; JVM monitors are reentrant, which
            // lets replaceOrder call createOrder or updateOrder while already holding it.
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    // Each order is saved on its own: if encrypting or saving one throws, it is
                    // logged and skipped while orders already written stay stored; an empty list
                    // writes nothing.
                    for (order in orderList) {
                        try {
                            it.saveOrUpdate(order.clone().encrypt())
                        } catch (e: Exception) {
                            LogUtils.d("replaceAllOrder ignore order with $order because encrypt  maybe fail", e)
                        }
                    }
                }
            }
        }
    }

    override fun updateOrder(order: GoogleOrder) {
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(1)) {
            fixPatchContext.invocationDispatch(1, this, order)
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // An exception from encrypt or update is only logged, so callers get no
                        // signal that the row was not written.
                        it.update(order.clone().encrypt())
                    } catch (e: Exception) {
                        LogUtils.d("updateOrder fail  because encrypt  maybe fail, and order is $order", e)
                    }
                }
            }
        }
    }

    override fun replaceOrder(order: GoogleOrder) {
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(2)) {
            fixPatchContext.invocationDispatch(2, this, order)
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                // An id of 0 marks an order with no stored row yet: for example id 0 goes to
                // createOrder, while id 7 goes to updateOrder.
                if (order.id == 0) {
                    createOrder(order)
                } else {
                    updateOrder(order)
                }
            }
        }
    }

    override fun getOrderByToken(token: String?): GoogleOrder? {
        var fixPatchContext = m__m
        return if (fixPatchContext != null && fixPatchContext.isRedirect(3)) {
            // The dispatched result is cast with as, so a non-null value of another type throws
            // ClassCastException here.
            fixPatchContext.invocationDispatch(3, this, token) as GoogleOrder?
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // The search value is encrypted before the query because the column holds
                        // encrypted values; a match relies on AESUtils.encrypt giving the same
                        // output it gave when the row was written.
                        val encryptedToken = AESUtils.encrypt(ComboApplication.getContext(), token)
                        LogUtils.d("getOrderByToken encryptedToken is $encryptedToken")
                        // as? turns a missing row or a result of another type into null, which
                        // skips decrypt and makes the method return null; a decrypt failure is
                        // caught below and also returns null.
                        val encryptedOrder = it.findFirst(Selector.from(GoogleOrder::class.java).where("purchase_token", "=", encryptedToken)) as? GoogleOrder
                        encryptedOrder?.decrypt()
                    } catch (e: Exception) {
                        LogUtils.d("getOrderByToken fail because encrypting token or decrypting GoogleOrder maybe fail,and token is $token", e)
                        null
                    }
                }
            }
        }
    }

    override fun getOrderByGoogleOrderNo(googleOrderNo: String?): GoogleOrder? {
        var fixPatchContext = m__m
        return if (fixPatchContext != null && fixPatchContext.isRedirect(4)) {
            fixPatchContext.invocationDispatch(4, this, googleOrderNo) as GoogleOrder?
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // Same pattern as getOrderByToken, matching on the encrypted
                        // google_order_no column.
                        val encryptedGoogleOrderNo = AESUtils.encrypt(ComboApplication.getContext(), googleOrderNo)
                        LogUtils.d("getOrderByGoogleOrderNo encryptedGoogleOrderNo is $encryptedGoogleOrderNo")
                        val encryptedOrder = it.findFirst(
                            Selector.from(GoogleOrder::class.java)
                                .where("google_order_no", "=", encryptedGoogleOrderNo)
                        ) as? GoogleOrder
                        encryptedOrder?.decrypt()
                    } catch (e: Exception) {
                        LogUtils.d("getOrderByGoogleOrderNo fail because encrypting googleOrderNo or decrypting GoogleOrder maybe fail,and googleOrderNo is $googleOrderNo", e)
                        null
                    }
                }
            }
        }
    }

    override fun getOrderByMDKOrder(mdkOrder: String?): GoogleOrder? {
        var fixPatchContext = m__m
        return if (fixPatchContext != null && fixPatchContext.isRedirect(5)) {
            fixPatchContext.invocationDispatch(5, this, mdkOrder) as GoogleOrder?
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        val encryptedOrderNo = AESUtils.encrypt(ComboApplication.getContext(), mdkOrder)
                        LogUtils.d("getOrderByMDKOrder encryptedOrderNo is $encryptedOrderNo")
                        // Matches the order_no column against the encrypted MDK order value.
                        val encryptedOrder = it.findFirst(Selector.from(GoogleOrder::class.java).where("order_no", "=", encryptedOrderNo)) as? GoogleOrder
                        encryptedOrder?.decrypt()
                    } catch (e: Exception) {
                        LogUtils.d("getOrderByMDKOrder fail because encrypting mdkOrder or decrypting GoogleOrder maybe fail,and mdkOrder is $mdkOrder", e)
                        null
                    }
                }
            }
        }
    }

    override fun createOrder(order: GoogleOrder) {
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(6)) {
            fixPatchContext.invocationDispatch(6, this, order)
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // New rows go through saveBindingId, while updateOrder uses update;
                        // replaceOrder picks between the two by id.
                        it.saveBindingId(order.clone().encrypt())
                    } catch (e: Exception) {
                        LogUtils.d("createOrder fail because encrypting  maybe fail,and order is $order", e)
                    }
                }
            }
        }
    }

    override fun getAllOrderByProductId(productId: String): List<GoogleOrder>? {
        var fixPatchContext = m__m
        return if (fixPatchContext != null && fixPatchContext.isRedirect(7)) {
            fixPatchContext.invocationDispatch(7, this, productId) as List<GoogleOrder>?
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        val encryptedProductId = AESUtils.encrypt(ComboApplication.getContext(), productId)
                        LogUtils.d("getAllOrderByProductId encryptedProductId $encryptedProductId")
                        // getDecryptedList returns null when no rows are found, so this getter
                        // returns null both when nothing matches and when encryption fails.
                        val list = getDecryptedList(it.findAll(Selector.from(GoogleOrder::class.java).where("product_id", "=", encryptedProductId)))
                        list
                    } catch (e: Exception) {
                        LogUtils.d("getAllOrderByProductId fail because encrypting fail,and productId is $productId", e)
                        null
                    }
                }
            }
        }
    }

    override fun getAllOrderByTime(): List<GoogleOrder>? {
        var fixPatchContext = m__m
        return if (fixPatchContext != null && fixPatchContext.isRedirect(8)) {
            // This method takes no arguments, so ArrayHelper.EMPTY is passed as the argument for
            // dispatch.
            fixPatchContext.invocationDispatch(8, this, ArrayHelper.EMPTY) as List<GoogleOrder>?
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    // No try here: a database exception from findAll reaches the caller, though
                    // row decrypt failures are still handled in getDecryptedList.
                    val encryptedOrderList =
                        it.findAll(Selector.from(GoogleOrder::class.java).orderBy("id", true))
                    getDecryptedList(encryptedOrderList)
                }
            }
        }
    }

    override fun getAllOrderByProductType(productType: String?): List<GoogleOrder>? {
        var fixPatchContext = m__m
        return if (fixPatchContext != null && fixPatchContext.isRedirect(9)) {
            fixPatchContext.invocationDispatch(9, this, productType) as List<GoogleOrder>?
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    // productType is passed to the query as given, not through AESUtils.encrypt as
                    // the product_id filters are.
                    val encryptedOrderList = it.findAll(Selector.from(GoogleOrder::class.java).where("product_type", "=", productType))
                    getDecryptedList(encryptedOrderList)
                }
            }
        }
    }

    override fun deleteOriginOrdersByProductId(productId: String?) {
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(10)) {
            fixPatchContext.invocationDispatch(10, this, productId)
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // Combines the encrypted product_id with a second condition on
                        // google_order_no, so only rows matching both are removed.
                        it.delete(GoogleOrder::class.java, WhereBuilder.b("product_id", "=", AESUtils.encrypt(ComboApplication.getContext(), productId))
                            .and("google_order_no", "=", ""))
                    } catch (e: Exception) {
                        LogUtils.d("deleteOriginOrdersByProductId fail because encrypting fail,and productId is $productId", e)
                    }
                }
            }
        }
    }

    override fun deleteSuccessfulOrderByProductId(productId: String?) {
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(11)) {
            fixPatchContext.invocationDispatch(11, this, productId)
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // A row is removed only if it matches the encrypted product id, has
                        // acknowledged set to "true", and has verify_state or reissue_state set to
                        // "true"; the last two are joined by a raw expression appended after the
                        // and.
                        it.delete(GoogleOrder::class.java, WhereBuilder.b("product_id", "=", AESUtils.encrypt(ComboApplication.getContext(), productId))
                            .and("acknowledged", "=", "true").expr(" and (verify_state=\"true\" or reissue_state=\"true\")"))
                    } catch (e: Exception) {
                        LogUtils.d("deleteSuccessfulOrderByProductId fail because encrypting fail,and productId is $productId", e)
                    }
                }
            }
        }
    }

    override fun deleteOrderByProductId(productId: String?) {
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(12)) {
            fixPatchContext.invocationDispatch(12, this, productId)
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // Unlike the two deletes above, this removes every row for the product,
                        // whatever its state.
                        it.delete(GoogleOrder::class.java, WhereBuilder.b("product_id", "=", AESUtils.encrypt(ComboApplication.getContext(), productId)))
                    } catch (e: Exception) {
                        LogUtils.d("deleteOrderByProductId fail because encrypting fail,and productId is $productId", e)
                    }
                }
            }
        }
    }

    override fun deleteOrderByGoodleOrderId(googleOrderId: String?) {
        var fixPatchContext = m__m
        if (fixPatchContext != null && fixPatchContext.isRedirect(13)) {
            fixPatchContext.invocationDispatch(13, this, googleOrderId)
        } else {
            synchronized(GoogleOrderDaoImpl::class.java) {
                mDBUtils?.let {
                    try {
                        // Matches the encrypted google_order_no, the same column
                        // getOrderByGoogleOrderNo searches.
                        it.delete(GoogleOrder::class.java, WhereBuilder.b("google_order_no", "=", AESUtils.encrypt(ComboApplication.getContext(), googleOrderId)))
                    } catch (e: Exception) {
                        LogUtils.d("deleteOrderByGoodleOrderId fail because encrypting fail,and googleOrderId is $googleOrderId", e)
                    }
                }
            }
        }
    }


    private fun getDecryptedList(encryptedList: List<GoogleOrder>?): List<GoogleOrder>? {
        var fixPatchContext = m__m
        return if (fixPatchContext != null && fixPatchContext.isRedirect(14)) {
            fixPatchContext.invocationDispatch(14, this, encryptedList) as List<GoogleOrder>?
        } else {
            // Null and empty input both return null rather than an empty list, so callers must
            // treat null as no orders.
            if (encryptedList.isNullOrEmpty()) {
                null
            } else {
                val decryptedList = mutableListOf<GoogleOrder>()
                // Rows that fail to decrypt are dropped: three rows with one bad row give a list
                // of two, and if all fail the result is an empty list, not null.
                for (encryptedOrder in encryptedList) {
                    try {
                        decryptedList.add(encryptedOrder.decrypt())
                    } catch (e: Exception) {
                        LogUtils.d("getDecryptedList ignore  encryptedGoogleOrder  that decrypt fail,and it is $encryptedOrder ", e)
                    }
                }
                LogUtils.d("getDecryptedList decryptedList is $decryptedList")
                decryptedList
            }
        }
    }
}
