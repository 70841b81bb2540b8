/*
 * Builds a rounded card showing a device line above a row that holds a time icon and a login time
 * line. The constructor creates both text views and places the row under the first one with a
 * RelativeLayout BELOW rule. Both views are exposed so callers can set their text after
 * construction. Every size is scaled through getPx, and a shared font is applied to the finished
 * tree last.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

/**
 * 登录信息的展示界面
 * 顶层是一个 RelativeLayout
 */
class DeviceInfoView(context: Context) : RelativeLayout(context) {

    /**
     * View id given to deviceModeView; the row's BELOW rule refers to it, so both places must use
     * this same value.
     */
    val ID_DEVICE_MODE = 0x001

    val deviceModeView: TextView

    val loginTimeView: TextView

    /**
     * Converts a design-unit size to pixels through ScreenUtils, so every margin, radius and text
     * size below scales with the screen.
     */
    private fun getPx(dip: Int): Int {
        return ScreenUtils.getDesignPx(context, dip.toFloat())
    }

    init {
        // Rounded rectangle in the module fill colour, with a corner radius of 15 design units,
        // used as this view's whole background.
        val moduleBackground = GradientDrawable().also {
            it.shape = GradientDrawable.RECTANGLE;
            it.cornerRadius = getPx(15).toFloat();
            it.setColor(UIConfigCenter.Colors.MODULE_FILL);
        }
        setBackgroundDrawable(moduleBackground)


        deviceModeView = WordWrapTextView(context)
            // Inside a RelativeLayout subclass, LayoutParams means RelativeLayout.LayoutParams;
            // the LinearLayout constants hold the same values.
            val deviceModeViewLayoutParams: LayoutParams = LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            deviceModeViewLayoutParams.setMargins(
                getPx(13),
                getPx(10),
                0,
                0
            )
            deviceModeView.id = ID_DEVICE_MODE;
            deviceModeView.layoutParams = deviceModeViewLayoutParams
            deviceModeView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            deviceModeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            // Limits the text to one line, cut with an ellipsis at the end when it is too long.
            deviceModeView.maxLines = 1
            deviceModeView.ellipsize = TextUtils.TruncateAt.END

            addView(deviceModeView)

            // LinearLayout defaults to horizontal orientation, so the icon and loginTimeView sit
            // side by side.
            val timeTipsLayout =
                LinearLayout(context).apply {
                    this.layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).also {
                        // Anchors the row under deviceModeView; without the matching id the row
                        // would be placed at the top and overlap it.
                        it.addRule(RelativeLayout.BELOW, ID_DEVICE_MODE)
                        it.setMargins(getPx(13) ,getPx(5),0,getPx(10))
                    }
                    addView(
                        ImageView(context).apply {
                            this.scaleType = ImageView.ScaleType.FIT_XY;

                            // Fixed square of 32 by 32 design units, centred vertically, with a 3
                            // unit gap before the text.
                            this.layoutParams = LinearLayout.LayoutParams(
                                getPx(32),
                                getPx(32)
                            ).also {
                                it.gravity = Gravity.CENTER_VERTICAL;
                                it.rightMargin = getPx(3);
                            }
                            this.setImageDrawable(
                                DrawableUtils.getDrawable(
                                    context,
                                    Icon.getIconPath("sdk/img/login_method_time_default.png"),
                                    getPx(32),
                                    getPx(32)
                                )
                            )
                        }
                    )
                }

            addView(timeTipsLayout)

            loginTimeView = WordWrapTextView(context)
            val loginTimeViewLayoutParams: LayoutParams = LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                loginTimeView.layoutParams = loginTimeViewLayoutParams
                loginTimeView.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
                loginTimeView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getPx(Text.SIZE_24).toFloat()
                )
                loginTimeView.maxLines = 1
                loginTimeView.ellipsize = TextUtils.TruncateAt.END

            timeTipsLayout.addView(loginTimeView)

        // Runs after every child is added so the font can reach all of them; a failure is only
        // logged.
        try {
            val typeface = ComboFontManager.createTypeface(context)
            ComboFontManager.applyFont(this, SdkConfig.getInstance().fontsPath, typeface)
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
    }
}
