/*
 * Declares what a channel module offers: product lists, goods-platform listings, real-name and
 * guardian prompts, and promotional messages. Results come back asynchronously through the three
 * nested callback interfaces, each with a success method and a failure method.
 */
package com.landaren.combo.account.os

import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity

interface IOSChannelModule {

    interface IProductListCallback {
        fun onSuccess(retData: List<Map<String, Any?>>)
        fun onFailure(desc: String?)
    }

    interface IPromotionalMessageCallback {
        fun onSuccess(code: Int, message: String?)
        fun onFailure(desc: String?)
    }

    /**
     * Unlike the other two callbacks, a failure here carries a numeric code, and a success carries
     * a type value.
     */
    interface IGoodsListCallback {
        fun onSuccess(successType: Int, retData: List<GoodsPlatProductEntity>)
        fun onFailure(code: Int, desc: String?)
    }

    fun getProductList(currency: String, data: String, callback: IProductListCallback)

    fun setProducts(data: String, callback: IProductListCallback)

    fun needRealName()

    fun needGuardian()

    fun showPromotionalMessage(callback: IPromotionalMessageCallback)

    fun getProductListFromGoodsPlat(data: String, callback: IGoodsListCallback)
}
