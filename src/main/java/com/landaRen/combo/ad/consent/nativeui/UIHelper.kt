/*
 * Helpers for the consent screens that turn design sizes into pixels, apply the combo font to a
 * view tree, and make one substring of a text clickable. Sizes come from two steps:
 * getConsentDesignPx fixes the design width, and getDesignPx scales the design value before
 * handing it to the platform ScreenUtils. hyperlink adds spans to a SpannableStringBuilder that
 * the caller owns, and every link it creates shares the single lastClickTime field to drop
 * repeated clicks.
 */
package com.landaren.combo.ad.consent.nativeui

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager

object UIHelper {

    /**
     * Time in milliseconds of the last click on any link made by hyperlink; it is updated even
     * when that click is dropped.
     */
    var lastClickTime = 0L

    // 尺寸换算的基准宽度
    private const val CONSENT_WIDTH_CONVERT = 680

    /**
     * 按照设计比例做字体转换
     */
    fun getDesignTextSizePx(context: Context, designTextSize: Int): Float {
        return ScreenUtils.getDesignPx(context, designTextSize.toFloat()).toFloat()
    }

    /**
     * 尺寸转换
     * @param designScreenWidth 设计的屏幕宽度
     */
    fun getDesignPx(context: Context, designScreenWidth: Int, designSize: Int): Int {
        // Worked example: designScreenWidth 812 with designSize 24 gives 812 / 680 * 24 / 9 * 10 ≈
        // 31.84, which is then passed to the platform getDesignPx.
        return (designScreenWidth.toFloat() / CONSENT_WIDTH_CONVERT * designSize / 9 * 10).run {
            com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(context, this)
        }
    }

    /**
     * consent 面板按设计尺寸转换
     */
    fun getConsentDesignPx(context: Context, designSize: Int): Int {
        return getDesignPx(context, 812, designSize)
    }

    /**
     * Any exception while applying the font is only logged, so the views keep whatever typeface
     * they already had.
     */
    fun setFont(context: Context, root: View) {
        try {
            ComboFontManager.applyFont(root, ComboFontManager.getFontEntirePath(context),
                ComboFontManager.createTypeface(context))
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
    }

    fun hyperlink(context: Context, textSize: Int, wholeContent: String, hyperLinkString: String,
                  spanContent: SpannableStringBuilder, onClick: () -> Unit) {
        // With empty text or an empty link string, spanContent is returned unchanged.
        if (TextUtils.isEmpty(wholeContent) || TextUtils.isEmpty(hyperLinkString)) {
            return
        }
        // Only the first occurrence is linked; -1 means the link text is absent.
        val index = wholeContent.indexOf(hyperLinkString)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val currentTime = System.currentTimeMillis()
                val interval = currentTime - lastClickTime
                lastClickTime = currentTime
                // A click within 500 ms of the previous one is ignored, and a negative interval is
                // not. The first click always passes because the field starts at 0.
                if (interval in 0..500) return

                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                ds.isUnderlineText = false
            }
        }
        // If the link text is not found, the span is created but never attached.
        if (index >= 0) {
            try {
                // Both spans cover the same range, and the size span uses the same design-size
                // conversion as getDesignTextSizePx. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge out of the link. Errors from setSpan are swallowed.
                spanContent.setSpan(span, index, index + hyperLinkString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanContent.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.getDesignPx(context, textSize.toFloat())), index,
                    index + hyperLinkString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Throwable) {
            }
        }
    }
}
