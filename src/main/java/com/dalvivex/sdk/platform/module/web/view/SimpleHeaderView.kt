/*
 * Builds a fixed header bar for web pages: a back button on the left, a centered title, and a
 * close button on the right, all sized in design units converted by getPx. All layout happens in
 * init, where the button widths depend on whether the device is in portrait at that moment. The
 * title view is kept in title so that setHeader can change its text later. Taps call backListener
 * and closeListener, which default to empty lambdas and are read at click time, so owners may
 * assign them after construction. Every member first checks the companion's m__m, whose indices 0
 * to 10 each belong to one member.
 */
package com.dalvivex.sdk.platform.module.web.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.constants.Icon

@SuppressLint("ViewConstructor")
internal class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {
    /**
     * This declaration must stay above init. Kotlin runs property initializers and init blocks in
     * source order, so moving it below init would let its null initializer overwrite the view
     * assigned there.
     */
    var title: TextView?=null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY) as TextView?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    // 默认空实现
    var backListener: () -> Unit = {}
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY) as () -> Unit
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    // 默认空实现
    var closeListener: () -> Unit = {}
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY) as () -> Unit
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    companion object {
        /**
         * Because it lives in the companion, m__m is shared by every header instance rather than
         * set per view.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    init {

        // 左侧返回按钮
        val ivBack = ImageView(context)
        // Orientation is sampled only once, during construction, so a later rotation does not
        // resize the buttons unless the view is rebuilt. For example, the back button is 82 design
        // units wide in portrait and 114 in landscape, and the close button is 92 or 124.
        val backParams: RelativeLayout.LayoutParams = if (this.isScreenOriatationPortrait(context)) {
            RelativeLayout.LayoutParams(getPx(82), ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            RelativeLayout.LayoutParams(getPx(114), ViewGroup.LayoutParams.MATCH_PARENT)
        }
        ivBack.setLayoutParams(backParams)
        // newClickedDrawable pairs a normal icon with a pressed icon, both loaded at 34 by 34
        // design units. CENTER_INSIDE then keeps the icon at that size, centered in the much wider
        // button, since it never scales up.
        ivBack.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context, Icon.getIconPath(
                        "sdk/image/mdkos/normal/web_back.png"
                    ), getPx(34), getPx(34)
                ), DrawableUtils.getDrawable(
                    context, Icon.getIconPath(
                        "sdk/image/mdkos/normal/web_back_pressed.png"
                    ), getPx(34), getPx(34)
                )
            )
        )
        ivBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        // The lambda is inside init, so this refers to the header. A redirect at index 9 receives
        // null as the receiver, with the header and the clicked view as arguments.
        ivBack.setOnClickListener { view ->
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, null, this, view)
                return@setOnClickListener
            }
            backListener()
        }
        // The rule is added after setLayoutParams and still applies, because the view keeps this
        // same params object and reads its rules at layout time.
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        this.addView(ivBack)

        // 头部文字
        val tvTitle = WordWrapTextView(context)
        val titleParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The size is set in raw pixels already converted from 28 design units, so the user's
        // system font scale is not applied to the title.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        tvTitle.setTextColor(0xFF333333.toInt())
        tvTitle.setText(titleName)
        tvTitle.setGravity(Gravity.CENTER)
        tvTitle.setLayoutParams(titleParams)
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        this.addView(tvTitle)
        // The assignment goes through the title setter, so a redirect at index 5 can intercept it
        // and leave the backing field null.
        title = tvTitle

        // 关闭按钮
        val ivClose = ImageView(context)
        val closeParams: RelativeLayout.LayoutParams = if (this.isScreenOriatationPortrait(context)) {
            RelativeLayout.LayoutParams(getPx(92), ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            RelativeLayout.LayoutParams(getPx(124), ViewGroup.LayoutParams.MATCH_PARENT)
        }
        ivClose.setLayoutParams(closeParams)
        ivClose.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context, Icon.getIconPath(
                        "sdk/image/mdkos/normal/web_close.png"
                    ), getPx(34), getPx(34)
                ), DrawableUtils.getDrawable(
                    context, Icon.getIconPath(
                        "sdk/image/mdkos/normal/web_close_pressed.png"
                    ), getPx(34), getPx(34)
                )
            )
        )
        ivClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        // ALIGN_PARENT_RIGHT pins the close button to the right edge whatever the layout
        // direction, and CENTER_VERTICAL matches the back button's vertical placement.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL)
        ivClose.setOnClickListener { view ->
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, null, this, view)
                return@setOnClickListener
            }
            closeListener()
        }
        this.addView(ivClose)
    }

    fun setHeader(header: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, header)
            return
        }
        // If title is null, for instance after a redirect kept init from storing it, the call
        // silently does nothing.
        if (title != null) {
            title!!.setText(header)
        }
    }

    /**
     * Converts a design-unit size into device pixels through ScreenUtils.getDesignPx, using this
     * view's context.
     */
    private fun getPx(`in`: Int): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(7, this, `in`) as Int
        }
        return ScreenUtils.getDesignPx(context, `in`)
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait, so square or undefined orientations fall
     * through to the landscape sizes.
     */
    private fun isScreenOriatationPortrait(context: Context): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return runtimeDirector.invocationDispatch(8, this, context) as Boolean
        }
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    }
}
