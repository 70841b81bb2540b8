/*
 * Builds one row of a login-method chooser, with an icon on the left and a text label to its
 * right, both centred vertically. A LoginViewType subclass supplies the image paths, label text
 * and a numeric code, and its TemplateLoginViewInfo (Big or Small) supplies sizes, colour and
 * margin. Init reads these values once and converts design sizes through px, so changes made after
 * construction do not alter a built row.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.constants.Icon
import kotlin.math.roundToInt

class MultipleLoginLayout(context: Context, type: LoginViewType) : RelativeLayout(context) {

    /**
     * Id given to the icon so the label's RIGHT_OF rule can refer to it. Init creates the icon
     * before adding that rule.
     */
    @JvmField
    val ID_ICON = 200

    init {
        val size = type.size

        val icon = ImageView(context).apply {
            setImageDrawable(
                DrawableUtils.newSelector(
                    DrawableUtils.getDrawable(context, type.iconPath, px(size.iconWidth), px(size.iconHeight)),
                    DrawableUtils.getDrawable(context, type.pressedIconPath, px(size.iconWidth), px(size.iconHeight)),
                )
            )
            // Sizes are scaled by px and then truncated by toInt, so a scaled 79.9 becomes 79.
            // Inside this block scaleType resolves to the ImageView, because LayoutParams has no
            // such property.
            layoutParams = LayoutParams(px(size.iconWidth).toInt(), px(size.iconHeight).toInt()).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                scaleType = size.iconScaleType
            }
            id = ID_ICON
        }
        addView(icon)

        val notice = WordWrapTextView(context).apply {
            // Width and height skip px, so WRAP_CONTENT (-2) reaches LayoutParams unchanged. The
            // text, colour and size calls in this block resolve to the WordWrapTextView. The size
            // is already scaled, so COMPLEX_UNIT_PX keeps the platform from scaling it again.
            layoutParams = LayoutParams(size.noticeWidth, size.noticeHeight).apply {
                text = type.noticeContent
                setTextColor(size.noticePressedColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, px(size.noticeSize))
                addRule(RelativeLayout.RIGHT_OF, ID_ICON)
                addRule(RelativeLayout.CENTER_VERTICAL)
                // roundToInt rounds to the nearest value, so a scaled 22.5 gives 23, unlike the
                // truncation used for the icon size.
                leftMargin = px(size.margin).roundToInt()
            }
        }
        addView(notice)
    }

    /**
     * Converts design pixels to device pixels and returns a Float, so callers can truncate it,
     * round it, or pass it straight to setTextSize.
     */
    private fun px(designPx: Int): Float =
        ScreenUtils.getDesignPx(context, designPx).toFloat()

    /**
     * size is fixed at construction. The subclasses implement the abstract values as getters, so
     * each read calls Icon.getIconPath or OSTools.getString again rather than caching the result.
     */
    abstract class LoginViewType(val size: TemplateLoginViewInfo) {
        abstract val iconPath: String
        abstract val pressedIconPath: String
        abstract val noticeContent: String
        abstract val typeCode: Int
    }

    /**
     * The six subclasses return the distinct typeCode values 5, 6, 4, 20, 3 and -1000.
     */
    class Facebook(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override val iconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_facebook_default.png")
        override val pressedIconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_facebook_pressed.png")
        override val noticeContent: String
            get() = OSTools.getString("facebook")
        override val typeCode: Int
            get() = 5
    }

    class Twitter(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override val iconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_twitter_default.png")
        override val pressedIconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_twitter_pressed.png")
        override val noticeContent: String
            get() = OSTools.getString("twitter")
        override val typeCode: Int
            get() = 6
    }

    class Google(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override val iconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_google_default.png")
        override val pressedIconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_google_pressed.png")
        override val noticeContent: String
            get() = OSTools.getString("Google")
        override val typeCode: Int
            get() = 4
    }

    class HoYoLab(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override val iconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_hoyolab_default.png")
        override val pressedIconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_hoyolab_pressed.png")
        override val noticeContent: String
            get() = OSTools.getString("hoyolab")
        override val typeCode: Int
            get() = 20
    }

    class Tourist(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override val iconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_guest_default.png")
        override val pressedIconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_guest_pressed.png")

        override val noticeContent: String
            get() = OSTools.getString("guest")
        override val typeCode: Int
            get() = 3
    }

    class More(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override val iconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_more_default.png")
        override val pressedIconPath: String
            get() = Icon.getIconPath("sdk/img/login_method_more_pressed.png")
        override val noticeContent: String
            get() = OSTools.getString("more")
        /**
         * This is the only negative code among the six types.
         */
        override val typeCode: Int
            get() = -1000
    }

    /**
     * All values are in design pixels except the colour and the notice width and height, which are
     * LayoutParams constants.
     */
    interface TemplateLoginViewInfo {
        var iconWidth: Int
        var iconHeight: Int
        var iconScaleType: ImageView.ScaleType
        var noticeWidth: Int
        var noticeHeight: Int
        var noticePressedColor: ColorStateList
        var noticeSize: Int
        var margin: Int

        /**
         * A Kotlin object is a single shared instance, so assigning Big.margin affects every row
         * built with Big afterwards.
         */
        object Big : TemplateLoginViewInfo {
            override var iconWidth      = 80
            override var iconHeight     = 80
            override var iconScaleType  = ImageView.ScaleType.FIT_CENTER
            override var noticeWidth    = ViewGroup.LayoutParams.WRAP_CONTENT
            override var noticeHeight   = ViewGroup.LayoutParams.WRAP_CONTENT
            override var noticePressedColor: ColorStateList = UIConfigCenter.Colors.TEXT_OINTERACT
            override var noticeSize     = 32
            override var margin         = 30
        }

        /**
         * Small has the same scale type, colour and wrap-content label as Big, with smaller
         * values: a 50 instead of 80 icon, 24 instead of 32 text, and a 15 instead of 30 margin.
         */
        object Small : TemplateLoginViewInfo {
            override var iconWidth      = 50
            override var iconHeight     = 50
            override var iconScaleType  = ImageView.ScaleType.FIT_CENTER
            override var noticeWidth    = ViewGroup.LayoutParams.WRAP_CONTENT
            override var noticeHeight   = ViewGroup.LayoutParams.WRAP_CONTENT
            override var noticePressedColor: ColorStateList = UIConfigCenter.Colors.TEXT_OINTERACT
            override var noticeSize     = 24
            override var margin         = 15
        }

    }
}
