/*
 * Callback contract for loading all goods: one success list, or a failure code and description.
 */
package com.dalvivex.sdk.platform.callback

import com.dalvivex.sdk.platform.entity.InitAllGoodsEntity

interface InitAllGoodsCallback {
    /**
     * 成功
     * @param allGoodsList 所有商品列表
     */
    fun onSuccess(allGoodsList: List<InitAllGoodsEntity>)

    /**
     * 失败
     */
    fun onFailed(code: Int, desc: String)
}
