/*
 * Linear layout whose height is capped at maxHeight pixels when it is measured.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.torvinor.framework.utils.ComboLog

/**
 * 最大高度的LinearLayout
 */
class MaxHeightLinearLayout(context: Context, val maxHeight: Int) :
    LinearLayout(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            // Replaces the parent's height spec with AT_MOST maxHeight, so maxHeight 300 allows at
            // most 300 px, whatever the parent offered.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        } catch (e: Exception) {
            ComboLog.d("MaxHeightLinearLayout", e)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
