/*
 * Click-listener extension that drops clicks arriving within thresholdMillis of the last accepted
 * one; detection is keyed on the receiver view.
 */
@file:JvmName("FastClickDetectorKt")

package com.landaren.platform.account.oversea.sdk.internal.utils

import android.view.View

/**
 * 防抖点击监听扩展函数
 * @param thresholdMillis 防抖时间间隔
 * @param listener 正常的点击处理
 */
fun View.throttleClickListener(
    thresholdMillis: Long = 1000,
    listener: (v: View) -> Unit
) {
    setOnClickListener { v ->
        val isFastClick = FastClickDetector.isFastClick(this, thresholdMillis)
        if (!isFastClick) {
            listener(v)
            return@setOnClickListener
        }
    }
}
