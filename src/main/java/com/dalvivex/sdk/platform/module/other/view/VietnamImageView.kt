/*
 * Builds the logo image view, which switches among three bundled images through Android view
 * states: pressed, selected (mini) and default (full). It exposes the intrinsic sizes of the full
 * and mini images so the frame holding it can size and clamp itself.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.torvinor.support.basewebview.common.utils.DrawableUtils
import com.dalvivex.sdk.platform.constants.Icon

internal class VietnamImageView(context: Context) : AppCompatImageView(context) {

    var maxDimensions: DrawableDimensions
        get() = field
        private set

    var minDimensions: DrawableDimensions
        get() = field
        private set

    init {
        // Generate unique id for view
        id = generateViewId()

        // Obtain all image drawable
        val draggingDrawable: Drawable? = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("sdk/img/18logo_full_pressed.png")
        )
        // If a drawable fails to load, the dimensions taken from it below fall back to 0 by 0, and
        // the frame's clamps then treat that image as zero-sized.
        val maxResDrawable: Drawable? = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("sdk/img/18logo_full_default.png")
        )

        val minResDrawable: Drawable? = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("sdk/img/18logo_mini_default.png")
        )

        // Init max/min VietnamImageView size status
        maxDimensions = DrawableDimensions(
            maxResDrawable?.intrinsicWidth ?: 0,
            maxResDrawable?.intrinsicHeight ?: 0
        )
        minDimensions = DrawableDimensions(
            minResDrawable?.intrinsicWidth ?: 0,
            minResDrawable?.intrinsicHeight ?: 0
        )

        // Init state resource
        val stateListDrawable = StateListDrawable()
        // StateListDrawable picks the first matching entry, so pressed wins over selected, and the
        // empty state set, which matches any state, must stay last as the default.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), draggingDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), minResDrawable)
        stateListDrawable.addState(intArrayOf(), maxResDrawable)

        // Add as content
        setImageDrawable(stateListDrawable)
        // CENTER draws the image without scaling, and setting isClickable to false leaves touch
        // events to the parent frame's listener.
        scaleType = ScaleType.CENTER
        isClickable = false
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Request layout
        requestLayout()
    }
}
