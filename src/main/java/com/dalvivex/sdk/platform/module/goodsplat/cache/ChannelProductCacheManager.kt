/*
 * Caches ProductPriceEntity objects in memory, keyed by productId, and answers lookups
 * all-or-nothing: it returns a list only when every requested id is cached, and otherwise null so
 * the caller fetches instead. updateChannelCache overwrites entries that share a productId.
 */
package com.dalvivex.sdk.platform.module.goodsplat.cache

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.ProductPriceEntity

object ChannelProductCacheManager {
    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmField
    val cacheMap = hashMapOf<String, ProductPriceEntity>()

    fun retrievalDataFromChannelCache(Ids: List<String>): List<ProductPriceEntity>? {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(0, this, Ids) as List<ProductPriceEntity>?
        }
        // Example: with "a" and "b" cached, ["a","b"] returns both in request order and ["a","c"]
        // returns null; an empty list returns an empty list.
        val notCacheExist = Ids.find {
            cacheMap[it] == null
        }
        return if (notCacheExist == null) {
            Ids.mapNotNull { cacheMap[it] }
        } else {
            null
        }
    }

    fun updateChannelCache(data: List<ProductPriceEntity>) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, data)
            return
        }
        data.forEach {
            cacheMap.remove(it.productId)
            cacheMap[it.productId] = it
        }
    }
}
