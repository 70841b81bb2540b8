/*
 * Entry points for goods-platform product data: fetchGoodsList routes a product query to the
 * server or the CDN according to a remote work-mode setting, and initAllGoodsId loads the goods
 * list from the CDN. Both are static, and each first offers the call to an optional runtime
 * director.
 */
package com.torvinor.forMDKOS.module.goodsplatform

import com.torvinor.forMDKOS.module.goodsplatform.initialize.GoodsPlatInit
import com.torvinor.forMDKOS.module.goodsplatform.utils.GoodsPlatCDNUtils
import com.torvinor.forMDKOS.module.goodsplatform.utils.GoodsPlatUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.callback.InitAllGoodsCallback
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam

class ListGoodsApi {

    companion object {
        /**
         * Mode values compared against the list_goods_work_mode config entry; SAFE_MODE is also
         * used when the entry is missing or null.
         */
        const val SAFE_MODE = 1
        const val SIMPLE_MODE = 0
        const val FALLBACK_MODE = 2

        @JvmField
        var m__m: RuntimeDirector? = null

        fun fetchGoodsList(
            params: GoodsPlatProductParam,
            kibanaData: MutableMap<String, Any?>,
            callback: GetGoodsListCallback?
        ) {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(
                    0,
                    this,
                    params,
                    kibanaData,
                    callback
                )
                return
            }

            // Read as Any?, so the when matches by equals against Int: 0 selects the server with
            // the flag false, 2 the CDN, and null, 1 or any other value, including a String "0" or
            // a Long 0, the server with the flag true.
            var workMode: Any? = ConfigCenter.prodConfig().config["list_goods_work_mode"]
            if (workMode == null) {
                workMode = SAFE_MODE
            }
            when (workMode) {
                SIMPLE_MODE -> GoodsPlatUtils.fetchGoodsListFromServer(
                    params,
                    kibanaData,
                    callback,
                    false
                )
                FALLBACK_MODE -> GoodsPlatCDNUtils.fetchGoodsListFromCDN(
                    params,
                    kibanaData,
                    callback
                )
                else -> GoodsPlatUtils.fetchGoodsListFromServer(
                    params,
                    kibanaData,
                    callback,
                    true
                )
            }
        }

        fun initAllGoodsId(callback: InitAllGoodsCallback?) {
            val director = m__m
            // Uses director index 1, while fetchGoodsList uses index 0.
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(
                    1,
                    this,
                    callback
                )
                return
            }

            GoodsPlatInit.initGoodsListFromCDN(callback)
        }
    }
}
