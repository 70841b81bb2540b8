/*
 * Requests the goods list from the server endpoint registered as "listGoods" and reports the
 * outcome through a GetGoodsListCallback. fetchGoodsListFromServer checks the auth key, turns the
 * params into query pairs, and sends a GET request with routing headers. The request runs on an IO
 * thread, and its results are handled on the Android main thread. MDKOSTracker records stage 1 at
 * the start, 2 on success and 3 on failure, and messages are added to the shared kibanaData map.
 * Request errors switch to the CDN fetch when enableCDN is set; every other failure goes through
 * onListGoodsError.
 */
package com.torvinor.forMDKOS.module.goodsplatform.utils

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
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntityResponse
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class GoodsPlatUtils {

    companion object {

        const val TAG = "getListgoods"

        const val AUTH_KEY = "auth_key"
        const val AUTH_VERSION = "auth_version"
        const val CURRENCY = "currency"
        /**
         * The "[]" suffix is part of the key, and each list entry becomes its own pair under this
         * same key, so ids a and b give two goods_id_list[] pairs.
         */
        const val GOODS_ID_LIST = "goods_id_list[]"
        const val GOODS_TYPE_LIST = "goods_type_list[]"

        fun fetchGoodsListFromServer(
            params: GoodsPlatProductParam,
            kibanaData: MutableMap<String, Any?>,
            callback: GetGoodsListCallback?,
            enableCDN: Boolean
        ) {
            MDKOSTracker.trackGoodsPlat(1)

            val queryParams = mutableListOf<Pair<String, String>>()

            val authKey = params.authKey
            // A missing auth key fails with code -1 before any network call, and the return stops
            // the request from being built.
            if (authKey.isNullOrEmpty()) {
                onListGoodsError(-1, "missing params for auth_key", kibanaData, callback)
                return
            }
            queryParams.add(AUTH_KEY to authKey)

            val authVersion = params.authVersion
            // Optional values are sent only when they are non-empty, so an empty string leaves the
            // key out entirely.
            if (!authVersion.isNullOrEmpty()) {
                queryParams.add(AUTH_VERSION to authVersion)
            }

            val currency = params.currency
            if (!currency.isNullOrEmpty()) {
                queryParams.add(CURRENCY to currency)
            }

            // A null list adds nothing, and null entries inside a list are skipped.
            params.goodsIdList?.forEach { goodsId ->
                goodsId?.let {
                    queryParams.add(GOODS_ID_LIST to it)
                }
            }

            params.goodsTypeList?.forEach { goodsType ->
                goodsType?.let {
                    queryParams.add(GOODS_TYPE_LIST to it)
                }
            }

            val call = ComboNetClient
                .default()
                .requestWithUrlId("listGoods")
                .withClientConfig {
                    // The call is cut off after 5 seconds, and the client does not retry a failed
                    // connection by itself; the only retry is the one on the observable below.
                    it.callTimeout(5, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                }
                .withRequestConfig {
                    // When there is no user data, the routing account header is sent as an empty
                    // string.
                    it.queries(*queryParams.toTypedArray())
                        .headers(
                            "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                            "X-RPC-Sub_Channel_ID" to SDKInfo.subChannelId().toString(),
                            "X-RPC-Routing-Account" to (SDKData.instance.userData?.openId ?: ""),
                            "X-RPC-Routing-Biz" to ConfigCenter.currentConfig().gameBiz
                        )
                        .get()
                }
                .newCall(GoodsPlatProductEntityResponse::class.java)

            // retry(1) resubscribes once after an error, so there are at most two attempts before
            // onError runs, and the callback is invoked on the main thread.
            RxJavaObservableAdapter.adaptWithBaseResponse(call)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<BaseResponse<GoodsPlatProductEntityResponse>>() {
                    override fun onCompleted() {
                        ComboLog.d("getListgoods onCompleted")
                    }

                    override fun onError(e: Throwable?) {
                        // HttpException supplies the HTTP status and its message, and any other
                        // error is reported as -1.
                        val (errCode, msg) = if (e is HttpException) {
                            e.code() to e.message()
                        } else {
                            -1 to (e?.message ?: "request network error")
                        }
                        // With CDN enabled, this error is not reported here; the CDN fetch
                        // receives the same callback and kibanaData and handles the result.
                        if (enableCDN) {
                            GoodsPlatCDNUtils.fetchGoodsListFromCDN(params, kibanaData, callback)
                        } else {
                            onListGoodsError(errCode, msg, kibanaData, callback)
                        }
                    }

                    override fun onNext(response: BaseResponse<GoodsPlatProductEntityResponse>?) {
                        val goodsList = response?.data?.goodsList

                        // Success needs a response, isSuccess and a non-null goodsList, so an
                        // empty list still counts as success.
                        if (response != null && response.isSuccess && goodsList != null) {
                            ComboLog.d("getListgoods request success $response")

                            MDKOSTracker.trackGoodsPlat(2)

                            KibanaDataReportUtils.handleMessage(kibanaData, "getListgoods request data from server success. start replace channel price data: ${response.data?.goodsList?.joinToString()}}")

                            callback?.onSuccess(GetGoodsListCallback.SUCCESS_NORMAL, goodsList)
                        } else {
                            // A response that fails uses the server's retCode, or -1 when there is
                            // no response at all.
                            val errCode = response?.retCode ?: -1
                            val msg = response?.message() ?: "request server null"
                            onListGoodsError(errCode, msg, kibanaData, callback)
                        }
                    }
                })
        }

        private fun onListGoodsError(
            errCode: Int,
            msg: String?,
            kibanaData: MutableMap<String, Any?>,
            callback: GetGoodsListCallback?
        ) {
            MDKOSTracker.trackGoodsPlat(3, hashMapOf("error_code" to errCode))

            H5LogProxy.alarm(
                KibanaAlarmCode.CODE_GOODS_PLAT_REQUEST_FAILED.code,
                "getListgoods request data from server failed. code: $errCode, msg: $msg", kibanaData
            )

            // The tracker, alarm and log keep the original errCode, and only the callback sees the
            // mapped value; for example, 4002 becomes 103, while HTTP 404 and 5000 pass through
            // unchanged.
            var code = errCode

            // Any 4xxx code is reported to the callback as 103
            if (errCode in 4000 until 5000) {
                code = 103
            }

            // A null message is passed to the callback as an empty string.
            callback?.onFailed(code, msg ?: "")

            ComboLog.d("getListgoods failed! code: $errCode msg: $msg")
        }
    }
}
