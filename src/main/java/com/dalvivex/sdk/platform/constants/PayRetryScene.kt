package com.dalvivex.sdk.platform.constants

/**
 * Steps of a retry run, starting at entry and ending at exit.
 */
enum class PayRetryScene {
    PayRetryStart, //函数进入时
    PayRetryVerify, //导单
    PayRetryQuerySkuDetails, //支付参数查询
    Reissue, //订单补发
    PayRetryConsume, //消耗订单
    PayRetryEnd, //函数退出时
    ;
}
