/*
 * Builds a rounded, filled row 600 design pixels wide and at least 76 tall, with a 48-pixel icon
 * on the left and up to two lines of text to its right, ellipsized at the end. The init block lays
 * out both children and applies the configured font. setContent then fills in the icon and text
 * and makes the whole row clickable. Every size goes through getPx, and each method below init can
 * be rerouted through invocationDispatch when the shared m__m field reports a redirect for its
 * index.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig

class SocialOptionView(context: Context) : RelativeLayout(context) {

    val optionIcon: ImageView = ImageView(context)
    val optionText: WordWrapTextView = WordWrapTextView(context)

    companion object {
        // Fixed ids let textParams place the text RIGHT_OF the icon; within this layout they only
        // need to differ.
        const val ID_ICON = 1
        const val ID_TEXT = 2

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        val selectedBG = GradientDrawable()
        selectedBG.shape = GradientDrawable.RECTANGLE
        selectedBG.cornerRadius = getPx(15).toFloat()
        selectedBG.setColor(UIConfigCenter.Colors.MODULE_FILL)
        background = selectedBG
        layoutParams = LayoutParams(getPx(600), LayoutParams.WRAP_CONTENT)
        minimumHeight = getPx(76)

        val iconParams = LayoutParams(getPx(48), getPx(48))
        iconParams.leftMargin = getPx(14)
        iconParams.rightMargin = getPx(42)
        optionIcon.id = ID_ICON
        optionIcon.layoutParams = iconParams
        optionIcon.scaleType = ImageView.ScaleType.FIT_XY
        // The rule is added after iconParams was assigned, but it still takes effect because the
        // icon holds this same params object.
        iconParams.addRule(CENTER_VERTICAL)
        addView(optionIcon)

        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.addRule(RIGHT_OF, ID_ICON)
        textParams.addRule(CENTER_VERTICAL)
        optionText.id = ID_TEXT
        optionText.layoutParams = textParams
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Text.SIZE_14.toFloat())
        optionText.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        optionText.maxLines = 2
        optionText.ellipsize = TextUtils.TruncateAt.END
        // With two lines of text, the 21-pixel padding above and below can make the row taller
        // than its 76-pixel minimum.
        optionText.setPadding(0, getPx(21), 0, getPx(21))
        addView(optionText)

        setFonts()
    }

    fun setContent(icon: String, text: String, listener: OnClickListener) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, icon, text, listener)
                return
            }
        }
        // The drawable is requested at the same 48-pixel size as the icon's layout params.
        optionIcon.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                icon,
                getPx(48),
                getPx(48)
            )
        )
        optionText.text = text

        // The listener is attached to the whole row, not only to the icon or the text.
        setOnClickListener(listener)
    }

    // 加载字体
    private fun setFonts() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
        }
        //添加字体
        if(!TextUtils.isEmpty(SdkConfig.getInstance().getFontsPath())){
            try {
                ComboFontManager.applyFont(this, SdkConfig.getInstance().getFontsPath(), ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun getPx(i: Int): Int {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                return runtime.invocationDispatch(2, this, i) as Int
            }
        }
        return ScreenUtils.getDesignPx(context, i.toFloat())
    }
}
