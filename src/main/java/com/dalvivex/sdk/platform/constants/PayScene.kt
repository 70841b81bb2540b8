package com.dalvivex.sdk.platform.constants

/**
 * Steps of a purchase, listed in the order the flow reaches them.
 */
enum class PayScene {
    PayStart,           //函数进入时
    PayQuerySkuDetails, //支付参数查询
    CreateOrder,        //创建订单
    LaunchBilling,      //支付go
    PayVerify,          //导单
    PayConsume,         //消耗订单
    PayEnd,             //函数退出时
    ;
}
