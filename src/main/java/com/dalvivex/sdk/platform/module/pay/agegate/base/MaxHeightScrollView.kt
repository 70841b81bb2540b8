/*
 * ScrollView whose height never exceeds maxHeight. Shorter content keeps its own height, and
 * taller content scrolls. Only a code constructor exists, with no AttributeSet.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.base

import android.content.Context
import android.widget.ScrollView
import com.landaRen.support.utils.LogUtils

class MaxHeightScrollView : ScrollView {

    /**
     * 滚动区域最大高度
     */
    val maxHeight: Int

    constructor(context: Context, maxHeight: Int) : super(context) {
        this.maxHeight = maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            // The parent's height spec is replaced entirely. With maxHeight 600, content 400 tall
            // measures 400, and content 900 tall measures 600 and scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (error: Throwable) {
            LogUtils.e("MaxHeightScrollView", error)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
