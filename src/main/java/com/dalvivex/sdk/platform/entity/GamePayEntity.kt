/*
 * Describes one payment request: an amount in cents plus product, order, callback, extra and
 * currency strings. It moves between Android components as a Parcelable. It is built either from
 * explicit values or from a Parcel through the nested CREATOR, and writeToParcel writes fields in
 * the order the Parcel constructor reads them. Every getter and method first checks the companion
 * RuntimeDirector for its own index, 0 to 12, and dispatches there when that index is redirected.
 * getAmountStr turns the cent amount into a decimal string, using addZero to pad on the left.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GamePayEntity : Parcelable {
    /**
     * 充值金额（单位：分）
     */
    val amount: Int
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }

    /**
     * 商品名
     */
    val productName: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * 商品 标识ID
     */
    val productId: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * 商品描述
     */
    val productDesc: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(3)) {
                return director.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * productType has no default in the explicit constructor, so callers must always pass it,
     * while the other strings fall back to empty.
     */
    val productType: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * 订单号
     */
    val orderId: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(5)) {
                return director.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * 回调游戏地址
     */
    val notifyUrl: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    val expend: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(7)) {
                return director.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * 币种
     */
    val currency: String?
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(8)) {
                return director.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }

    /**
     * Reads one Int and then eight strings, in the order writeToParcel writes them. The fields are
     * vals and are assigned directly, so no redirect runs here.
     */
    constructor(parcel: Parcel) {
        amount = parcel.readInt()
        productName = parcel.readString()
        productId = parcel.readString()
        productDesc = parcel.readString()
        productType = parcel.readString()
        orderId = parcel.readString()
        notifyUrl = parcel.readString()
        expend = parcel.readString()
        currency = parcel.readString()
    }
    /**
     * productType sits between defaulted parameters, so a caller who skips the earlier defaults
     * must pass it by name.
     */
    constructor(amount: Int, productName:  String? ="", productId :  String?="", productDesc:  String?="", productType:  String?, orderId :  String?="", notifyUrl:  String?="", expend:  String? = "", currency:  String?=""){
        this@GamePayEntity.amount=amount
        this@GamePayEntity.productName=productName
        this@GamePayEntity.productId=productId
        this@GamePayEntity.productDesc=productDesc
        this@GamePayEntity.productType=productType
        this@GamePayEntity.orderId=orderId
        this@GamePayEntity.notifyUrl=notifyUrl
        this@GamePayEntity.expend=expend
        this@GamePayEntity.currency=currency
    }
    // Formats the amount with two decimal places, e.g. 5 -> "0.05"
    fun getAmountStr(): String {
        val director: RuntimeDirector? = m__m
        return if (director != null && director.isRedirect(
                9
            )
        ) {
            director.invocationDispatch(9, this, *ArrayHelper.EMPTY) as String
        } else {
            // Pads the digits to at least three so that both the whole part and the two-digit
            // fraction exist. For example, 42 becomes "042", giving whole "0" and fraction "42",
            // so "0.42". 1234 needs no padding and gives "12.34".
            var amount: String = this.amount.toString()
            val length: Int = 3 - amount.length
            if (length > 0) amount = addZero(amount, length)
            val wholePart: String = amount.substring(0, amount.length - 2)
            val fractionPart: String = amount.substring(amount.length - 2)
            return (wholePart + "." + fractionPart)
        }

    }

    private fun addZero(str: String, n: Int): String {
        val director: RuntimeDirector? = m__m
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, str, n) as String
        }
        // Each recursive call prepends one zero and lowers n until it reaches 0, so addZero("7",
        // 2) returns "007". An n of 0 or less returns str unchanged.
        return if (!(n > 0)) str else addZero("0$str", n - 1)
    }

    /**
     * Keep this order and these types in step with the Parcel constructor, because a mismatch
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val director: RuntimeDirector? = m__m
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, this, parcel, flags)
            return
        }
        parcel.writeInt(this.amount)
        parcel.writeString(this.productName)
        parcel.writeString(this.productId)
        parcel.writeString(this.productDesc)
        parcel.writeString(this.productType)
        parcel.writeString(this.orderId)
        parcel.writeString(this.notifyUrl)
        parcel.writeString(this.expend)
        parcel.writeString(this.currency)
    }

    override fun describeContents(): Int {
        val director: RuntimeDirector? = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(12, this, *ArrayHelper.EMPTY) as Int
        }
        return 0
    }

    /**
     * This class has its own director, separate from the outer one, so its indices 0 and 1 do not
     * clash with the entity's indices.
     */
    class CREATOR : Parcelable.Creator<GamePayEntity> {
        override fun createFromParcel(parcel: Parcel): GamePayEntity? {


            // Here this is the creator instance, and the parcel is passed as the only dispatch
            // argument.
            return if (m__m != null && m__m!!.isRedirect(0)) {
                m__m!!.invocationDispatch(
                    0, this, *arrayOf<Any>(parcel)
                ) as GamePayEntity?
            } else GamePayEntity(parcel)
        }

        /**
         * Without a redirect, it returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<GamePayEntity?> {
            return if (m__m != null && m__m!!.isRedirect(1)) {
                m__m!!.invocationDispatch(
                    1, this, size
                ) as Array<GamePayEntity?>
            } else arrayOfNulls<GamePayEntity>(size)

        }

        companion object {
            // Set by the hotfix runtime to redirect calls to a patch
            @JvmField
            var m__m: RuntimeDirector? = null

        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
        @JvmField
        val CREATOR: CREATOR = CREATOR()

    }
}
