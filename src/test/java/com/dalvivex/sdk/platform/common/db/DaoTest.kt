package com.dalvivex.sdk.platform.common.db

import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Accounts and orders saved, found and deleted through the DAOs on SQLite (database mihoyo_account_os). */
@RunWith(RobolectricTestRunner::class)
class DaoTest {
    /**
     * Builds an account row. The login account is what saveOrUpdate matches on.
     */
    private fun account(uid: String, login: String, type: Int, time: Long, token: String) =
        AccountEntity().apply { this.uid = uid; loginAccount = login; this.type = type; loginTime = time; this.token = token }

    private fun order(no: String, token: String, googleNo: String) =
        GoogleOrder().apply { orderNo = no; productId = "p1"; purchaseToken = token; googleOrderNo = googleNo }

    @Test
    fun accountsAndOrdersRoundTrip() {
        ComboApplication.context = RuntimeEnvironment.getApplication()
        val accounts = AccountEntityDaoImpl()
        accounts.saveOrUpdate(account("1", "a@x.com", 2, 1, "t1"))
        accounts.saveOrUpdate(account("2", "g2", 3, 2, "t3"))
        // same login account: the row is updated, not added
        accounts.saveOrUpdate(account("1", "a@x.com", 2, 3, "t2"))
        // Rows come newest login first: uid 1 at login time 3 is listed before uid 2 at login time
        // 2. Both types 2 and 3 are included.
        assertEquals(listOf("1" to "t2", "2" to "t3"), accounts.getAllByTypesOrderByLoginTime(2, 3)!!.map { it.uid to it.token })
        accounts.deleteByUid("1")
        assertEquals(listOf("2"), accounts.getAllByTypesOrderByLoginTime(2, 3)!!.map { it.uid })
        // a new account comes back with its row's id, so deleting by that id removes it
        accounts.deleteById(accounts.saveOrUpdate(account("3", "c@x.com", 2, 4, "t4")).id)
        assertEquals(listOf("2"), accounts.getAllByTypesOrderByLoginTime(2, 3)!!.map { it.uid })

        val orders = GoogleOrderDaoImpl()
        orders.createOrder(order("o1", "tok1", "g1"))
        // An empty Google order number marks an order Google never answered.
        orders.createOrder(order("o2", "tok2", ""))
        assertEquals("o1", orders.getOrderByToken("tok1")!!.orderNo)
        // The later order o2 is listed before o1.
        assertEquals(listOf("o2", "o1"), orders.getAllOrderByTime()!!.map { it.orderNo })
        // only the order Google never answered for is an origin order
        orders.deleteOriginOrdersByProductId("p1")
        assertEquals(listOf("o1"), orders.getAllOrderByTime()!!.map { it.orderNo })
    }
}
