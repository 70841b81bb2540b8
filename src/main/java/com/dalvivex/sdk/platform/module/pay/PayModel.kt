/*
 * Builds request parameters for the pay and age-ticket APIs and returns the matching
 * AccountService Observables. For order creation, getCreateOrderParams nests a who map and an
 * order map with a sign over the order, and the 12-argument createOrder posts that result; the
 * map-taking createOrder posts a ready map to createOrderV2, and filterAmount strips the amount
 * from such a map's order. payVerify adds game and device data, while ageLoadTicket passes its
 * payload straight through. Every method first checks m__m for its index, 0 to 5 in file order,
 * and returns the dispatched result when that index is redirected.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import rx.Observable

class PayModel : ApiContract.Pay, ApiContract.LoadTicket {

    /**
     * Takes a finished map, such as one from getCreateOrderParams, and posts a mutable copy of it
     * to createOrderV2 with the configured language.
     */
    fun createOrder(params: Map<String, Any?>): Observable<Result<BaseResponse<CreateOrderEntity>>> {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(
                0,
                this,
                params
            ) as Observable<Result<BaseResponse<CreateOrderEntity>>>
        }
        return AccountService.createOrderV2(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(params.toMutableMap())
        )
    }

    override fun createOrder(
        country: String?,
        gameOrderId: String?,
        payPlat: String?,
        payType: String?,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        notifyUrl: String?,
        goodsPlat: String?,
        bizMeta: String?,
        expend: String?
    ): Observable<CreateOrderEntity> {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(
                1,
                this,
                *arrayOf(
                    country,
                    gameOrderId,
                    payPlat,
                    payType,
                    currency,
                    amount,
                    productId,
                    productName,
                    notifyUrl,
                    goodsPlat,
                    bizMeta,
                    expend
                )
            ) as Observable<CreateOrderEntity>
        }
        val createOrderParams = getCreateOrderParams(
            country,
            gameOrderId,
            payPlat,
            payType,
            currency,
            amount,
            productId,
            productName,
            notifyUrl,
            goodsPlat,
            bizMeta,
            expend
        )
        // Posts to createOrder, not createOrderV2, with the map built just above.
        return AccountService.createOrder(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(createOrderParams.toMutableMap())
        )
    }

    fun getCreateOrderParams(
        country: String?,
        gameOrderId: String?,
        payPlat: String?,
        payType: String?,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        notifyUrl: String?,
        goodsPlat: String?,
        bizMeta: String?,
        expend: String?
    ): Map<String, Any?> {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(
                2,
                this,
                *arrayOf(
                    country,
                    gameOrderId,
                    payPlat,
                    payType,
                    currency,
                    amount,
                    productId,
                    productName,
                    notifyUrl,
                    goodsPlat,
                    bizMeta,
                    expend
                )
            ) as Map<String, Any?>
        }
        // If no pay account info is returned, account and token are sent as null values rather
        // than being left out.
        val accountInfo4Pay = AccountUtils.getAccountInfo4Pay()
        val who = hashMapOf(
            Pair("account", accountInfo4Pay?.uid),
            Pair("token", accountInfo4Pay?.token)
        )

        // The account uid goes under "account" while the role id from the game config goes under
        // "uid"; channel_id and goods_num are fixed at 1 whatever the arguments are.
        val order = mutableMapOf<String, Any?>(
            Pair("account", accountInfo4Pay?.uid),
            Pair("pay_plat", payPlat),
            Pair("pay_type", payType),
            Pair("country", country),
            Pair("currency", currency),
            Pair("amount", amount),
            Pair("game", SdkConfig.getInstance().getGameConfig().getGameKey()),
            Pair("region", SdkConfig.getInstance().getGameConfig().getRegion()),
            Pair("uid", SdkConfig.getInstance().getGameConfig().getRoleId()),
            Pair("goods_title", productName),
            Pair("goods_id", productId),
            Pair("client_type", SDKInfo.getClientType()),
            Pair("device", SdkConfig.getInstance().getGameConfig().getDeviceId()),
            Pair("note", expend),
            Pair("channel_id", 1),
            Pair("delivery_url", notifyUrl),
            Pair("goods_num", 1)
        )
        // goods_plat and biz_meta are present only when non-empty, and because they are added
        // before signing they are covered by the sign.
        if (!goodsPlat.isNullOrEmpty()) order["goods_plat"] = goodsPlat

        if (!bizMeta.isNullOrEmpty()) order["biz_meta"] = bizMeta

        // The sign is computed from the order map alone, not from who, giving a result of the
        // shape {who, order, sign}.
        val data = hashMapOf<String, Any?>(Pair("who", who), Pair("order", order)).apply {
            put("sign", HttpCompleteUtils.generateSign(order))
        }

        return data
    }


    /**
     * Removes "amount" from the nested order map and puts that same map back under "order"; the
     * sign entry is left as it was.
     */
    fun filterAmount(createOrderParams: Map<String, Any?>): Map<String, Any?> {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(
                3,
                this,
                createOrderParams
            ) as Map<String, Any?>
        }

        // Changes are made in place on the given maps; any exception, for example from a map that
        // rejects writes, is dropped by runCatching, and the same map object is returned either
        // way.
        runCatching {
            val order = createOrderParams["order"]
            if(order is MutableMap<*,*>){
                val data = order as MutableMap<String, Any?>
                if(data.containsKey("amount")){//移除amount字段
                    data.remove("amount")
                }
            }
            //外层的map不需要转成MutableMap
            (createOrderParams as MutableMap<String, Any?>)["order"] = order
        }
        return createOrderParams
    }

    override fun payVerify(
        txid: Array<String>,
        oder_no: Array<String>,
        receipt: String?,
        receipt_sign: String?
    ): Observable<PayVerifyEntity> {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(
                4,
                this,
                *arrayOf(txid, oder_no, receipt, receipt_sign)
            ) as Observable<PayVerifyEntity>
        }
        // The argument oder_no is sent under the key order_no, and txid and order_no stay arrays;
        // no sign entry is added here, and the body goes through generateSignedRequestBody instead
        // of generateRequestBody.
        val params: MutableMap<String, Any?> = hashMapOf(
            Pair("txid", txid),
            Pair("order_no", oder_no),
            Pair("receipt", receipt),
            Pair("game", SdkConfig.getInstance().gameConfig.gameKey),
            Pair("client_type", SDKInfo.getClientType()),
            Pair("device", SdkConfig.getInstance().gameConfig.deviceId),
            Pair("receipt_sign", receipt_sign)
        )
        // Logs the whole map, receipt and receipt_sign included, at debug level.
        LogUtils.d("verifyparma: $params")
        return AccountService.payVerify(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateSignedRequestBody(
                params.toMutableMap()
            )
        )
    }


    override fun ageLoadTicket(payload: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(
                5,
                this,
                payload
            ) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        }
        // The payload is passed on untouched with the configured language; no game or device
        // fields are added.
        return AccountService.loadTicket(SdkConfig.getInstance().lang, payload)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
