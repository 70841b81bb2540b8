/*
 * Holds one product record as read from a JSON payload, with each property bound to a snake_case
 * key through Gson's SerializedName. Every property accessor and toString first check the shared
 * static RuntimeDirector in the companion. When that director reports a redirect for the
 * accessor's slot number, the call goes to invocationDispatch and the stored field is bypassed.
 * Getters take the even slots from 0 to 38, each matching setter takes the next odd slot, and
 * toString takes 40, so the slot numbers follow the property order below. Construction assigns the
 * backing fields directly and never checks the hook.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description 商品信息
 */
class GoodsPlatProductEntity(
    iconUrl: String? = null,
    goodsName: String? = null,
    launchStartTime: String? = null,
    price: Price? = null,
    virtualCurrency: VirtualCurrency? = null,
    goodsId: String? = null,
    noDiscountGoodsId: String? = null,
    officialGoodsId: String? = null,
    purchaseEligible: Boolean? = null,
    launchEndTime: String? = null,
    goodsDesc: String? = null,
    goodsType: String? = null,
    itemId: String? = null,
    purchaseIneligibleReason: String? = null,
    purchaseIneligibleCode: Int? = null,
    levelMin: Int? = null,
    deliveryFallback: DeliveryFallback? = null,
    consumable: Consumable? = null,
    vip: Vip? = null,
    bp: Bp? = null,
) {
    companion object {
        // Hotfix hook, looked up by name at runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Gson reads and writes the backing field by reflection under the key icon_url. Redirected
     * accessors therefore do not change what is parsed or serialized; they only change what Kotlin
     * and Java callers see.
     */
    @SerializedName("icon_url")
    var iconUrl: String? = iconUrl
        get() {
            // The field is copied to a local once, so the null check and the dispatch use the same
            // director even if the companion field is reassigned in between.
            val m__m = GoodsPlatProductEntity.m__m
            // Slot 0 belongs to this getter. When there is no director, or isRedirect(0) is false,
            // the stored value is returned unchanged.
            if (m__m != null && m__m.isRedirect(0)) {
                // An empty argument array is passed because the getter has no parameters. The
                // result is cast to String?, so a redirected handler must return a String or null
                // or the cast throws ClassCastException.
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            // Slot 1 belongs to this setter and receives the new value as its only argument.
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                // When the call is redirected, the backing field is not written, so it keeps its
                // previous value and a later read that is not redirected returns that old value.
                m__m.invocationDispatch(1, this, value)
            } else {
                field = value
            }

        }

    /**
     * Uses the same pattern as iconUrl, with getter slot 2 and setter slot 3.
     */
    @SerializedName("goods_name")
    var goodsName: String? = goodsName
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, value)
            } else {
                field = value
            }
        }

    /**
     * The start time is kept as raw text, and nothing here parses or validates it. Getter slot 4,
     * setter slot 5.
     */
    @SerializedName("launch_start_time")
    var launchStartTime: String? = launchStartTime
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, value)
            } else {
                field = value
            }
        }

    /**
     * Gson builds this nested Price from the price key. A handler redirected through getter slot 6
     * must return a Price or null. Setter slot 7.
     */
    @SerializedName("price")
    var price: Price? = price
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Price?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, value)
            } else {
                field = value
            }
        }

    /**
     * Nested object from virtual_currency, with getter slot 8 and setter slot 9, cast to
     * VirtualCurrency?.
     */
    @SerializedName("virtual_currency")
    var virtualCurrency: VirtualCurrency? = virtualCurrency
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, *ArrayHelper.EMPTY) as VirtualCurrency?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, value)
            } else {
                field = value
            }
        }

    /**
     * This id and the two ids below are independent strings, and nothing here checks that they
     * agree. Getter slot 10, setter slot 11.
     */
    @SerializedName("goods_id")
    var goodsId: String? = goodsId
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(10)) {
                return m__m.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 12, setter slot 13.
     */
    @SerializedName("no_discount_goods_id")
    var noDiscountGoodsId: String? = noDiscountGoodsId
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(12)) {
                return m__m.invocationDispatch(12, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(13)) {
                m__m.invocationDispatch(13, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 14, setter slot 15.
     */
    @SerializedName("official_goods_id")
    var officialGoodsId: String? = officialGoodsId
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(14)) {
                return m__m.invocationDispatch(14, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(15)) {
                m__m.invocationDispatch(15, this, value)
            } else {
                field = value
            }
        }

    /**
     * Boolean? keeps three states: true, false, and null, which is what a payload without
     * purchase_eligible leaves. Null and false are therefore distinct. Getter slot 16, setter slot
     * 17.
     */
    @SerializedName("purchase_eligible")
    var purchaseEligible: Boolean? = purchaseEligible
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(16)) {
                return m__m.invocationDispatch(16, this, *ArrayHelper.EMPTY) as Boolean?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(17)) {
                m__m.invocationDispatch(17, this, value)
            } else {
                field = value
            }
        }

    /**
     * The end time is raw text like the start time, and no ordering between the two is checked.
     * Getter slot 18, setter slot 19.
     */
    @SerializedName("launch_end_time")
    var launchEndTime: String? = launchEndTime
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(18)) {
                return m__m.invocationDispatch(18, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(19)) {
                m__m.invocationDispatch(19, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 20, setter slot 21.
     */
    @SerializedName("goods_desc")
    var goodsDesc: String? = goodsDesc
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(20)) {
                return m__m.invocationDispatch(20, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(21)) {
                m__m.invocationDispatch(21, this, value)
            } else {
                field = value
            }
        }

    /**
     * Kept as a free-form string with no set of allowed values enforced here. Getter slot 22,
     * setter slot 23.
     */
    @SerializedName("goods_type")
    var goodsType: String? = goodsType
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(22)) {
                return m__m.invocationDispatch(22, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(23)) {
                m__m.invocationDispatch(23, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 24, setter slot 25.
     */
    @SerializedName("item_id")
    var itemId: String? = itemId
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(24)) {
                return m__m.invocationDispatch(24, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(25)) {
                m__m.invocationDispatch(25, this, value)
            } else {
                field = value
            }
        }

    /**
     * The reason text and the code below are separate fields, and nothing links one to the other.
     * Getter slot 26, setter slot 27.
     */
    @SerializedName("purchase_ineligible_reason")
    var purchaseIneligibleReason: String? = purchaseIneligibleReason
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(26)) {
                return m__m.invocationDispatch(26, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(27)) {
                m__m.invocationDispatch(27, this, value)
            } else {
                field = value
            }
        }

    /**
     * Int? stays null when the key is absent rather than defaulting to 0. Getter slot 28, setter
     * slot 29.
     */
    @SerializedName("purchase_ineligible_code")
    var purchaseIneligibleCode: Int? = purchaseIneligibleCode
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(28)) {
                return m__m.invocationDispatch(28, this, *ArrayHelper.EMPTY) as Int?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(29)) {
                m__m.invocationDispatch(29, this, value)
            } else {
                field = value
            }
        }

    /**
     * Int? stays null when absent, so a missing minimum cannot be told apart from "no value" by a
     * zero check. Getter slot 30, setter slot 31.
     */
    @SerializedName("level_min")
    var levelMin: Int? = levelMin
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(30)) {
                return m__m.invocationDispatch(30, this, *ArrayHelper.EMPTY) as Int?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(31)) {
                m__m.invocationDispatch(31, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 32, setter slot 33, cast to DeliveryFallback?.
     */
    @SerializedName("delivery_fallback")
    var deliveryFallback: DeliveryFallback? = deliveryFallback
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(32)) {
                return m__m.invocationDispatch(32, this, *ArrayHelper.EMPTY) as DeliveryFallback?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(33)) {
                m__m.invocationDispatch(33, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 34, setter slot 35, cast to Consumable?.
     */
    @SerializedName("consumable")
    var consumable: Consumable? = consumable
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(34)) {
                return m__m.invocationDispatch(34, this, *ArrayHelper.EMPTY) as Consumable?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(35)) {
                m__m.invocationDispatch(35, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 36, setter slot 37, cast to Vip?.
     */
    @SerializedName("vip")
    var vip: Vip? = vip
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(36)) {
                return m__m.invocationDispatch(36, this, *ArrayHelper.EMPTY) as Vip?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(37)) {
                m__m.invocationDispatch(37, this, value)
            } else {
                field = value
            }
        }

    /**
     * Getter slot 38 and setter slot 39 are the last property pair. A property added after this
     * one would collide with toString's slot 40 unless the numbers are shifted.
     */
    @SerializedName("bp")
    var bp: Bp? = bp
        get() {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(38)) {
                return m__m.invocationDispatch(38, this, *ArrayHelper.EMPTY) as Bp?
            }
            return field
        }
        set(value) {
            val m__m = GoodsPlatProductEntity.m__m
            if (m__m != null && m__m.isRedirect(39)) {
                m__m.invocationDispatch(39, this, value)
            } else {
                field = value
            }
        }

    /**
     * The text is built by reading each property through its getter, so redirected getters change
     * the output. vip and bp are printed right after goodsType instead of in declaration order,
     * for example "goodsType=x, vip=null, bp=null, itemId=...".
     */
    override fun toString(): String {
        val m__m = GoodsPlatProductEntity.m__m
        return if (m__m != null && m__m.isRedirect(40)) {
            // Slot 40 is cast to a non-null String, so a handler returning null makes the cast
            // fail.
            m__m.invocationDispatch(40, this, *ArrayHelper.EMPTY) as String
        } else "GoodsPlatProductEntity(iconUrl=" + this.iconUrl + ", goodsName=" + this.goodsName + ", launchStartTime=" + this.launchStartTime + ", price=" + this.price + ", virtualCurrency=" + this.virtualCurrency + ", goodsId=" + this.goodsId + ", noDiscountGoodsId=" + this.noDiscountGoodsId + ", officialGoodsId=" + this.officialGoodsId + ", purchaseEligible=" + this.purchaseEligible + ", launchEndTime=" + this.launchEndTime + ", goodsDesc=" + this.goodsDesc + ", goodsType=" + this.goodsType + ", vip=" + this.vip + ", bp=" + this.bp + ", itemId=" + this.itemId + ", purchaseIneligibleReason=" + this.purchaseIneligibleReason + ", purchaseIneligibleCode=" + this.purchaseIneligibleCode + ", levelMin=" + this.levelMin + ", deliveryFallback=" + this.deliveryFallback + ", consumable=" + this.consumable + ")"
    }
}
