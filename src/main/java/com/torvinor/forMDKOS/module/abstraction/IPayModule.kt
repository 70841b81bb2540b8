package com.torvinor.forMDKOS.module.abstraction

import com.torvinor.forMDKOS.data.PayData
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback

/**
 * V1 flows use updateProductListCache plus getProductList, V2 and later use setProducts.
 */
interface IPayModule {

    /**
     * The result is delivered only through the callback.
     */
    fun showPromotionalMessage(callback: PromotionalMessageCallback)

    /**
     * 这种方法接受更新的产品信息(V1拉起需要的价格信息)
     * @param productList productList
     */
    fun updateProductListCache(productList: List<String>)

    /**
     *  获取商品价格信息（V1拉起需要的）
     * @param currency kwCurrencyCode - G家（12-18）
     * @param data 商品信息列表
     * @param callback 商品信息
     */
    fun getProductList(currency: String?, data: String?, callback: ProductPriceCallback)

    /**
     * @param data 商品信息列表
     * @param callback 商品信息
     */
    fun getProductListFromGoodsPlat(data: String?, callback: GetGoodsListCallback)

    /**
     *  这种方法接受更新的产品信息（V2及以上拉起需要的）
     * @param data 商品信息
     * @param callback 商品信息回调
     */
    fun setProducts(data: String?, callback: GetProductInfosCallback)

    /**
     *  拉取交易
     */
    fun pay(data: PayData, callback: PayCallback)
}
