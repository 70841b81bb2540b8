/*
 * Shows a draggable logo overlay that sits above an activity's content and switches between a
 * full-size and a mini image on tap. At construction it reads the logo position from SdkConfig as
 * screen percentages, turns them into margins offset from the centre, and clamps them to the
 * screen and any notch. A touch listener passes every event to a gesture detector, which turns a
 * single tap into a size toggle, while down and move events drag the frame by its x and y. The
 * current layoutWidth and layoutHeight are shared by all clamping methods, so the toggle must
 * update them before positions are clamped again.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.GestureDetectorCompat
import com.landaren.platform.utilities.ui.ScreenTools
import com.dalvivex.sdk.platform.config.SdkConfig

/**
 * When notchRect is non-null, its width is kept clear at both the left and right edges and its
 * height at both the top and bottom edges.
 */
internal class MovableImageFrameLayout(activity: Activity, val notchRect: Rect?) :
    FrameLayout(activity) {
    private var initialX = 0f
    private var initialY = 0f
    private var initialTouchX = 0f
    private var initialTouchY = 0f

    private var removeAutoCloseTimer = false
    private var isAutoCloseTimerStarted = false
    private val screenWidth = ScreenTools.getScreenWidth(context)
    private val screenHeight = ScreenTools.getScreenHeight(context)

    private var view: View = this
    private val mHandler = Handler(Looper.getMainLooper())
    private var vietnamImageView: ImageView
    private val maxVietnamImageViewDimensions: DrawableDimensions
    private val minVietnamImageViewDimensions: DrawableDimensions
    private var layoutWidth: Int
    private var layoutHeight: Int
    private var switchVisibilityRunnable: Runnable
    private val mDetector: GestureDetectorCompat

    init {
        val logoX = SdkConfig.getInstance().initConfig.logoWidth
        val logoY = SdkConfig.getInstance().initConfig.logoHeight

        vietnamImageView = VietnamImageView(context)
        maxVietnamImageViewDimensions = (vietnamImageView as VietnamImageView).maxDimensions
        minVietnamImageViewDimensions = (vietnamImageView as VietnamImageView).minDimensions
        layoutWidth = maxVietnamImageViewDimensions.width
        layoutHeight = maxVietnamImageViewDimensions.height
        addView(vietnamImageView)

        // Example: logoX 80 on a 1000 px wide screen gives 80 * 1000 / 100 - 500 = 300, an offset
        // from the centre; with Gravity.CENTER the left margin shifts the frame right by that
        // much.
        val x: Int = coerceInitialPositionInScreenWidth(logoX * screenWidth / 100 - screenWidth / 2)
        val y: Int = coerceInitialPositionInScreenHeight(logoY * screenHeight / 100 - screenHeight / 2)

        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        layoutParams.setMargins(x, y, 0, 0)
        this.layoutParams = layoutParams

        switchVisibilityRunnable = Runnable {
            isAutoCloseTimerStarted = false;
            if (vietnamImageView.isSelected()) {
                toggleImageViewSelection(view);
            }
        }

        val listener: GestureDetector.OnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return handleSingleTapUp(view)
            }
        }

        mDetector = GestureDetectorCompat(context, listener)

        // The detector sees each event first, so a tap is still recognised even though down and up
        // are also consumed here; any other action, such as a cancel, returns false.
        setOnTouchListener { v, event ->
            mDetector.onTouchEvent(event)
            val result = when (event.action) {
                MotionEvent.ACTION_DOWN -> handleActionDown(v, event)
                MotionEvent.ACTION_UP -> handleActionUp()
                MotionEvent.ACTION_MOVE -> handleActionMove(event, v)
                else -> false
            }
            result
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun handleActionMove(event: MotionEvent, v: View): Boolean {
        // Raw screen coordinates are used because the view itself moves under the finger, so
        // coordinates relative to the view would drift during the drag.
        val deltaX = event.rawX - initialTouchX
        val deltaY = event.rawY - initialTouchY

        // 计算新的 x 和 y 坐标，并限制它们在屏幕范围内
        val newX = coerceInScreenWidth(initialX + deltaX)
        val newY = coerceInScreenHeight(initialY + deltaY)

        v.x = newX
        v.y = newY

        v.requestLayout()
        v.invalidate()
        return true
    }

    private fun handleActionDown(v: View, event: MotionEvent): Boolean {
        // The pressed image is marked only while the full image is showing; in the mini state a
        // press leaves it unpressed.
        vietnamImageView.isPressed = !vietnamImageView.isSelected
        initialX = v.x
        initialY = v.y
        initialTouchX = event.rawX
        initialTouchY = event.rawY

        // Flag the auto-close timer for removal
        if (isAutoCloseTimerStarted) {
            removeAutoCloseTimer = true
        }
        return true
    }

    private fun handleActionUp(): Boolean {
        vietnamImageView.isPressed = false

        // Clear the removal flag of the auto-close timer
        if (isAutoCloseTimerStarted && removeAutoCloseTimer) {
            removeAutoCloseTimer = false
        }
        return true
    }

    private fun handleSingleTapUp(v: View): Boolean {
        toggleImageViewSelection(v)
        if (!isAutoCloseTimerStarted) {
            isAutoCloseTimerStarted = true
        }
        return true
    }

    /**
     * 切换ImageView的选中状态
     *
     * @param v 触摸的View
     */
    private fun toggleImageViewSelection(v: View) {
        // The image is hidden while its size changes, so it is not shown at a position that has
        // not yet been clamped for the new size.
        vietnamImageView.alpha = 0f // 设置为不可见
        vietnamImageView.isSelected = !vietnamImageView.isSelected

        // The cast holds because FrameLayout replaced the image's plain ViewGroup params with its
        // own when the image was added in init.
        val layoutParams: LayoutParams = vietnamImageView.layoutParams as LayoutParams
        if (vietnamImageView.isSelected) {
            layoutWidth = minVietnamImageViewDimensions.width
            layoutHeight = minVietnamImageViewDimensions.height
            layoutParams.width = layoutWidth
            layoutParams.height = layoutHeight
        } else {
            layoutWidth = maxVietnamImageViewDimensions.width
            layoutHeight = maxVietnamImageViewDimensions.height
            // Wrap content sizes the view from the full drawable, whose intrinsic size is what
            // maxDimensions holds.
            layoutParams.width = LayoutParams.WRAP_CONTENT
            layoutParams.height = LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
        }
        vietnamImageView.layoutParams = layoutParams

        // Posting waits for the new size to be laid out, then pulls the frame back inside the
        // limits, since growing from mini to full near an edge can push it past them.
        v.post { // 等待下一帧
            // 处理超出屏幕范围的情况
            v.x = coerceInScreenWidth(v.x)
            v.y = coerceInScreenHeight(v.y)

            vietnamImageView.alpha = 1f // 设置为可见
            v.requestLayout()
            v.invalidate()
        }
    }

    private fun coerceInScreenWidth(width: Float): Float {
        return try {
            // coerceIn throws when the range is empty, for example when the layout is wider than
            // the screen, and the catch then pins the frame to 0. Example with a 1000 px screen, a
            // 200 px layout and an 80 px notch: x 950 becomes 800, then 720.
            val res = width.coerceIn(0F, (screenWidth - layoutWidth).toFloat())
            notchRect?.let {
                // 有刘海的取消和正刘海对称布局
                return res.coerceIn(
                    it.width().toFloat(),
                    (screenWidth - it.width() - layoutWidth).toFloat()
                )
            }
            res
        } catch (e: Throwable) {
            0F
        }
    }

    private fun coerceInScreenHeight(height: Float): Float {
        return try {
            val res = height.coerceIn(
                0F, (screenHeight - layoutHeight).toFloat()
            )
            notchRect?.let {
                return res.coerceIn(
                    it.height().toFloat(),
                    (screenHeight - it.height() - layoutHeight).toFloat()
                )
            }
            res
        } catch (e: Throwable) {
            0F
        }
    }

    private fun coerceInitialPositionInScreenWidth(width: Int): Int {
        // There is no try here, so an empty range throws out of the constructor, where
        // MovableImageViewUtils catches it. Example with a 1000 px width, a 200 px layout and an
        // 80 px notch: 300 stays within [-400, 400], then drops to 220 under the notch range
        // [-420, 220].
        var res = width.coerceIn(
            -screenWidth/2 + layoutWidth/2,
            screenWidth/2 - layoutWidth/2
        )

        notchRect?.let {
            // 有刘海的取消和正刘海对称布局
            res = res.coerceIn(
                -screenWidth/2 + it.width(),
                screenWidth/2 - it.width() - layoutWidth
            )
        }
        return res
    }

    private fun coerceInitialPositionInScreenHeight(height: Int): Int {
        var res = height.coerceIn(
            -screenHeight/2 + layoutHeight/2,
            screenHeight/2 - layoutHeight/2
        )

        notchRect?.let {
            // 有刘海的取消和正刘海对称布局
            res = res.coerceIn(
                -screenHeight/2 + it.height(),
                screenHeight/2 - it.height() - layoutHeight
            )
        }
        return res
    }
}
