package com.landaren.combo.account.os

/**
 * SDK 错误码异常类
 */
class ErrMsgException(
    errMsg: String,
    describe: String?
) : RuntimeException(describe) {

    // 错误码
    val errMsg: String = errMsg

    // 错误描述
    val describe: String? = describe

}
