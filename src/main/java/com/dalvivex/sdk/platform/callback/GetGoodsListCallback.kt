package com.dalvivex.sdk.platform.callback

import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity

interface GetGoodsListCallback {
    /**
     * 成功
     * @param successType GetGoodsListCallback.SUCCESS_NORMAL（0）或 GetGoodsListCallback.SUCCESS_CDN（1000）
     * @param goodsList 商品列表
     */
    fun onSuccess(successType: Int, goodsList: List<GoodsPlatProductEntity>)

    /**
     * 失败
     */
    fun onFailed(code: Int, desc: String)

    /**
     * Values passed as successType to onSuccess.
     */
    companion object {
        /** 成功  */
        val SUCCESS_NORMAL = 0

        /** 成功  */
        val SUCCESS_CDN = 1000
    }
}
