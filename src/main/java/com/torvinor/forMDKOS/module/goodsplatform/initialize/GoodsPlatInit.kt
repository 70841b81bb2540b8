/*
 * Fetches the full goods list as a JSON file from an address built from the current config and
 * hands it to the caller through InitAllGoodsCallback. initGoodsListFromCDN builds the URL with
 * assembleUrl, adds routing headers and a 5-second call timeout, and runs the request through an
 * RxJava pipeline. The work happens on the IO scheduler, and the results are delivered on the
 * Android main thread. A successful response with a goods list goes to onSuccess, and every
 * failure path goes through onListGoodsCDNError to onFailed.
 */
package com.torvinor.forMDKOS.module.goodsplatform.initialize

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.dalvivex.sdk.platform.callback.InitAllGoodsCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.InitAllGoodsEntityResponse
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class GoodsPlatInit {

    companion object {

        /**
         * 从CDN获取商品列表
         */
        fun initGoodsListFromCDN(callback: InitAllGoodsCallback?) {
            val call = ComboNetClient.default()
                .requestUrl(assembleUrl())
                .withClientConfig {
                    // The whole call is capped at 5 seconds and client-level retry on connection
                    // failure is off, so repeated attempts come only from retry(3) below.
                    return@withClientConfig it.callTimeout(5, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                }
                .withRequestConfig {
                    // The routing account header falls back to an empty string when there is no
                    // user data.
                    return@withRequestConfig it
                        .headers(
                            "x-rpc-package_name" to (SdkConfig.getInstance().packageName),
                            "X-RPC-Sub_Channel_ID" to (SDKInfo.subChannelId().toString()),
                            "X-RPC-Routing-Account" to (SDKData.getInstance().userData?.openId ?: ""),
                            "X-RPC-Routing-Biz" to (ConfigCenter.currentConfig().gameBiz)
                        )

                        .get()
                }
                .newCall(InitAllGoodsEntityResponse::class.java)
            // retry(3) resubscribes, re-running the request, up to three more times after an error
            // before onError is reached.
            RxJavaObservableAdapter.adaptWithBaseResponse(call)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<BaseResponse<InitAllGoodsEntityResponse>>() {
                    override fun onCompleted() {
                        ComboLog.d("getListgoods onCompleted")
                    }

                    override fun onError(e: Throwable?) {
                        // errorCode stays -1 unless the failure is an HttpException, which
                        // supplies its HTTP status code.
                        var errorCode = -1
                        val errorMsg = when (e) {
                            is HttpException -> {
                                errorCode = e.code()
                                e.message()
                            }
                            else -> {
                                // A null throwable, or one without a message, is reported as
                                // "request network error".
                                e?.message ?: "request network error"
                            }
                        }
                        onListGoodsCDNError(errorCode, errorMsg, callback)
                    }
                    override fun onNext(response: BaseResponse<InitAllGoodsEntityResponse>?) {
                        val data = response?.data?.goodsList
                        // Success needs both isSuccess() and a non-null goodsList, so a success
                        // flag with no list still ends in onFailed.
                        if (response?.isSuccess() == true && data != null) {
                            ComboLog.d("getListgoods request success $response")
                            (callback)?.onSuccess(data)
                        } else {
                            // A null response is reported as code -1 with "request server null".
                            val errorCode = response?.retCode ?: -1
                            val errorMsg = response?.message() ?: "request server null"
                            onListGoodsCDNError(errorCode, errorMsg, callback)
                        }
                    }
                })
        }


        /**
         * 获取商品失败情况
         */
        private fun onListGoodsCDNError(
            errorCode: Int,
            errorMsg: String?,
            callback: InitAllGoodsCallback?) {
                (callback)?.onFailed(errorCode, errorMsg ?: "")
                // The callback gets "" for a null message, while the log prints it as null.
                ComboLog.d("getListgoods failed! code: $errorCode msg: $errorMsg")
        }


        /**
         * For example, a config value "cdn/goods?" with gameBiz "abc" gives
         * "cdn/goods/abc_googleplay.json".
         */
        private fun assembleUrl(): String {
            return String.format(
                "%s/%s_%s.json",
                ConfigCenter.currentConfig().url("loadAllGoodsCDN").removeSuffix("?"),
                ConfigCenter.currentConfig().gameBiz,
                "googleplay"
            )

        }


    }
}
