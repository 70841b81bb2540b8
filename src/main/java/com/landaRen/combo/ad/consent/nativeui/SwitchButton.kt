/*
 * Draws a toggle switch with a rounded track, a checked-color overlay and a circular thumb. One
 * progress value, animateF, drives both the overlay's alpha and the thumb's horizontal offset. A
 * tap flips isChecked and runs a ValueAnimator whose update listener moves animateF toward the new
 * state and redraws. setChecked instead jumps straight to the end state with no animation. While
 * disabled, taps are ignored and the overlay uses the disabled color.
 */
package com.landaren.combo.ad.consent.nativeui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.torvinor.support.base.UIConfigCenter

class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    companion object {
        private const val DURATION: Long = 150
        private const val HW_RATIO = 0.6f
        private const val THUMB_RADIUS_OFFSET = 4

        /**
         * The alpha bits are cleared here so that onDraw can OR in its own alpha taken from
         * animateF.
         */
        private val DEFAULT_COLOR_CHECKED: Int = UIConfigCenter.Colors.SWITCH_ON_BG and 0x00FFFFFF
        private val DEFAULT_COLOR_UNCHECKED: Int = UIConfigCenter.Colors.SWITCH_OFF_BG
        private val DEFAULT_COLOR_DISABLED_CHECKED: Int = UIConfigCenter.Colors.SWITCH_ON_BG_D
        private val DEFAULT_COLOR_THUMB: Int = UIConfigCenter.Colors.SWITCH_CIRCLE_ICON
    }

    private var animateF = 0f

    private var isChecked = false

    private var isDisable = false

    private val paint: Paint = Paint()

    private val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = DURATION
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            // The animator always runs from 0 to 1. When switching off, its value is inverted, so
            // animateF falls from 1 to 0.
            animateF = if (isChecked) it.animatedValue as Float else 1 - (it.animatedValue as Float)
            invalidate()
        }
    }

    private var disabledCheckedColor: Int = DEFAULT_COLOR_DISABLED_CHECKED

    private var checkedColor: Int = DEFAULT_COLOR_CHECKED

    private var uncheckedColor: Int = DEFAULT_COLOR_UNCHECKED

    /**
     * thumb circle color
     * */
    private var thumbColor: Int = DEFAULT_COLOR_THUMB

    private var rectF = RectF()

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        setOnClickListener {
            // Taps are dropped while the switch is disabled, which leaves setChecked as the only
            // way to change its state.
            if (isDisable) return@setOnClickListener
            valueAnimator.cancel()
            animateF = 0f
            isChecked = !isChecked
            valueAnimator.start()
        }
    }

    /**
     * set whether is checked
     * */
    fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked
        animateF = if (isChecked) 1f else 0f
        invalidate()
    }

    fun getChecked(): Boolean {
        return isChecked
    }

    /**
     * set whether is disable
     * */
    fun setDisable(isDisable: Boolean) {
        this.isDisable = isDisable
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height follows width at HW_RATIO and the height spec is ignored; for example, a width of
        // 100 px measures 60 px tall.
        val measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(
            measuredWidth,
            (measuredWidth * HW_RATIO).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = uncheckedColor
        canvas.drawRoundRect(
            rectF,
            (height / 2).toFloat(),
            (height / 2).toFloat(),
            paint
        )
        // Alpha comes from progress. At animateF 0.5 it is (0xFF * 0.5).toInt() = 127, so the
        // checked color is half blended over the unchecked track.
        paint.color = ((0xFF * animateF).toInt() shl 24) or
                if (isDisable) disabledCheckedColor else checkedColor
        canvas.drawRoundRect(
            rectF,
            (height / 2).toFloat(),
            (height / 2).toFloat(),
            paint
        )
        // The thumb slides by width minus height. At 100 by 60 it moves 40 px, its centre going
        // from 30 to 70, with a radius of 26.
        canvas.translate((width - height) * animateF, 0f)
        paint.color = thumbColor
        canvas.drawCircle(
            (height / 2).toFloat(),
            (height / 2).toFloat(),
            (height / 2 - THUMB_RADIUS_OFFSET).toFloat(),
            paint
        )
    }
}
