/*
 * Fetches a goods list as a JSON file from a CDN address built from config, game region, language
 * and the requested currency, then passes it to the callback. fetchGoodsListFromCDN sends the
 * request on the IO scheduler and delivers the result on the Android main thread. On success it
 * narrows the list with localFilter and then flags items with levelFilter. Any error, unsuccessful
 * response or missing list goes to onListGoodsCDNError. Each method first checks the shared
 * runtimeDirector and, when it redirects that method's index, returns the dispatch result instead
 * of running its own body.
 */
package com.torvinor.forMDKOS.module.goodsplatform.utils

import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.constants.KibanaAlarmCode
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntityResponse
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import java.util.concurrent.TimeUnit
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GoodsPlatCDNUtils {
    companion object {
        /**
         * Shared by every method in the companion; while it is null, each method runs its own
         * body.
         */
        private var runtimeDirector: RuntimeDirector? = null

        // 获取物品列表协议 CDN
        fun fetchGoodsListFromCDN(
            params: GoodsPlatProductParam,
            kibanaData: Map<String, Any?>,
            callback: GetGoodsListCallback?
        ) {
            // Index 0 is this method; the other methods use indexes 1 to 4 in the order they are
            // declared.
            if ((runtimeDirector != null) && runtimeDirector!!.isRedirect(0)) {
                runtimeDirector!!.invocationDispatch(
                    0, this,
                    params, kibanaData, callback
                )
                return
            }
            // A missing config entry falls back to 1. Only a value equal to the Int 2 turns on
            // tracker events 1 and 2.
            val workingMode = (ConfigCenter.prodConfig().config["list_goods_work_mode"] ?: 1)
            if (workingMode == 2) {
                MDKOSTracker.trackGoodsPlat(1)
            }

            // A null currency becomes an empty segment in the URL, leaving two adjacent
            // underscores before the language.
            val call = ComboNetClient.default()
                .requestUrl(assembleUrl(params.currency ?: ""))
                .withClientConfig {
                    // The client itself does not retry on connection failure, so retries come only
                    // from retry(3) below.
                    it.callTimeout(5, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                }
                .withRequestConfig {
                    it.headers(
                        "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                        "X-RPC-Sub_Channel_ID" to SDKInfo.subChannelId().toString(),
                        "X-RPC-Routing-Account" to (SDKData.getInstance().userData?.openId ?: ""),
                        "X-RPC-Routing-Biz" to ConfigCenter.currentConfig().gameBiz
                    ).get()
                }
                .newCall(GoodsPlatProductEntityResponse::class.java)
            // retry(3) resubscribes up to three more times. onError is therefore reached only
            // after four failed attempts in total.
            RxJavaObservableAdapter.adaptWithBaseResponse(call)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<BaseResponse<GoodsPlatProductEntityResponse>>() {
                    override fun onCompleted() {
                        ComboLog.d("getListgoods onCompleted")
                    }

                    // HTTP failures keep their status code and message. Any other throwable is
                    // reported as -1 with its message or a fixed fallback text.
                    override fun onError(e: Throwable?) {
                        val errCode: Int
                        val msg: String
                        if (e is HttpException) {
                            errCode = e.code()
                            msg = e.message()
                        } else {
                            errCode = -1
                            msg = e?.message ?: "request network error"
                        }
                        onListGoodsCDNError(errCode, msg, kibanaData, callback)
                    }

                    override fun onNext(t: BaseResponse<GoodsPlatProductEntityResponse>?) {
                        val data = t?.data
                        val goodsList = data?.goodsList
                        // An empty but non-null goodsList still counts as success and reaches
                        // onSuccess.
                        if (null != t && t.isSuccess() && null != goodsList) {
                            ComboLog.d("getListgoods request success ${t}")
                            if (workingMode == 2) {
                                MDKOSTracker.trackGoodsPlat(2)
                            }
                            // localFilter runs first, so levelFilter only flags the goods that
                            // survived the id and type filters.
                            callback?.onSuccess(
                                GetGoodsListCallback.SUCCESS_CDN,
                                levelFilter(localFilter(params, goodsList))
                            )
                        } else {
                            // A null response is reported as -1 with "request server null".
                            onListGoodsCDNError(t?.retCode ?: -1, t?.message() ?: "request server null", kibanaData, callback)
                        }
                    }
                })
        }

        /**
         * Records tracker event 3 with the raw code and raises an alarm carrying the caller's
         * kibanaData. It then passes a possibly remapped code to the callback.
         */
        private fun onListGoodsCDNError(errCode: Int, msg: String, kibanaData: Map<String, Any?>, callback: GetGoodsListCallback?) {
            val runtimeDirector = Companion.runtimeDirector
            if ((runtimeDirector != null) && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, errCode, msg, kibanaData, callback)
                return
            }

            MDKOSTracker.trackGoodsPlat(3, hashMapOf("error_code" to errCode))
            H5LogProxy.alarm(KibanaAlarmCode.CODE_GOODS_PLAT_REQUEST_FAILED.code, "getListgoods request CDN data from server failed. code: $errCode, msg: $msg", kibanaData)
            // codes in the 4xxx range are reported to the caller as 103
            val targetCode = if (errCode in 4000 until 5000) {
                103
            } else {
                errCode
            }
            // For example, 4003 becomes 103, while 5000 and -1 pass through unchanged. The
            // tracker, alarm and log still receive the raw errCode.
            callback?.onFailed(targetCode, msg)
            ComboLog.d("getListgoods failed! code: $errCode msg: $msg")
        }

        private fun assembleUrl(currency: String): String {
            val runtimeDirector = Companion.runtimeDirector
            if ((runtimeDirector != null) && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, currency) as String
            }
            // A trailing "?" is stripped from the configured base. The result looks like
            // base/biz_region_googleplay_currency_lang.json, for example
            // base/biz_eu_googleplay_USD_en.json.
            return "%s/%s_%s_%s_%s_%s.json".format(
                ConfigCenter.currentConfig().url("listGoodsCDN").removeSuffix("?"),
                ConfigCenter.currentConfig().gameBiz,
                SdkConfig.getInstance().gameConfig.region,
                "googleplay",
                currency,
                SdkConfig.getInstance().gameConfig.lang,
            )
        }

        // 过滤低等级的商品
        private fun levelFilter(goodsList: List<GoodsPlatProductEntity>): List<GoodsPlatProductEntity> {
            val runtimeDirector = Companion.runtimeDirector
            if ((runtimeDirector != null) && runtimeDirector.isRedirect(3)) {
                return runtimeDirector.invocationDispatch(3, this, goodsList) as List<GoodsPlatProductEntity>
            }

            // The role level string is converted with 1 passed as the fallback value.
            val roleLevel = SDKData.getInstance().gameData.roleLevel.toIntSafely(1)
            for (eachGood in goodsList) {
                // A null levelMin counts as 0. Example: roleLevel 10 with levelMin 20 is flagged
                // with code 1, but levelMin 10 is not.
                if (roleLevel < (eachGood.levelMin ?: 0)) {
                    // Entries are changed in place and the same list instance is returned. Entries
                    // not flagged here keep whatever eligibility they already had.
                    eachGood.purchaseEligible = false
                    eachGood.purchaseIneligibleCode = 1
                }
            }

            return goodsList
        }

        // 本地先过滤处理
        private fun localFilter(params: GoodsPlatProductParam, originGoodsList: List<GoodsPlatProductEntity>): List<GoodsPlatProductEntity> {
            val runtimeDirector = Companion.runtimeDirector
            if ((runtimeDirector != null) && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, params, originGoodsList) as List<GoodsPlatProductEntity>
            }
            // Null and empty lists both mean no constraint on that field. When both lists are
            // given, a good must match both its id and its type. For example, ids [a] with no
            // types keeps only good a, of any type.
            return if (!params.goodsIdList.isNullOrEmpty() && !params.goodsTypeList.isNullOrEmpty()) {
                originGoodsList.filter { params.goodsIdList!!.contains(it.goodsId) && params.goodsTypeList!!.contains(it.goodsType) }
            } else if (params.goodsIdList.isNullOrEmpty() && !params.goodsTypeList.isNullOrEmpty()) {
                originGoodsList.filter { params.goodsTypeList!!.contains(it.goodsType) }
            } else if (!params.goodsIdList.isNullOrEmpty() && params.goodsTypeList.isNullOrEmpty()) {
                originGoodsList.filter { params.goodsIdList!!.contains(it.goodsId) }
            } else {
                originGoodsList
            }
        }
    }
}
