package com.dalvivex.sdk.platform.callback

import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity

/**
 * Same as GetGoodsListCallback, but also says whether the list came from cache.
 */
interface GetGoodsListCacheCallback {
    /**
     * 成功
     * @param successType GetGoodsListCallback.SUCCESS_NORMAL（0）或 GetGoodsListCallback.SUCCESS_CDN（1000）
     * @param isCacheHit     是否命中缓存
     * @param goodsList 商品列表
     */
    fun onSuccess(
        successType: Int,
        isCacheHit: Boolean,
        goodsList: List<GoodsPlatProductEntity>
    )

    /**
     * 失败
     */
    fun onFailed(code: Int, desc: String)
}
