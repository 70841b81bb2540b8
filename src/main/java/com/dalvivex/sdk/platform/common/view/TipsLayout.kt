/*
 * Builds a centred card entirely in code: a rounded vertical panel holding a title row of up to
 * three tappable icons, a centred message and one full-width button per supplied label. The
 * constructor's init block runs init, which adds the title row, the message and then the buttons
 * in that order, so they stack top to bottom. Title taps are routed to TitleClickListener by slot
 * position, and button taps hand the tapped button to MultipleButtonClickListener. When SdkConfig
 * has a fonts path, a typeface is applied to the whole tree after it is built, and any exception
 * is only printed.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.font.ComboFontManager
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig

class TipsLayout(
    context: Context,
    leftIconPath: String,
    midIconPath: String,
    rightIconPath: String,
    tipsText: String,
    @JvmField val titleClickListener: TitleClickListener?,
    @JvmField val multipleButtonClickListener: MultipleButtonClickListener?,
    vararg btnsText: String?
) :
    RelativeLayout(context) {
    /**
     * Extra design units used to widen touch areas and to balance the right side. The panel's
     * right padding is 30 - 20 = 10, and buttons add a 20 right margin, so buttons end 30 from the
     * right edge, matching the left padding of 30. Because it is declared before the init block,
     * it is already set when init runs.
     */
    @JvmField
    val EXT_AREA = 10

    interface TitleClickListener {
        fun onLeft()
        fun onMid()
        fun onRight()
    }

    interface MultipleButtonClickListener {
        fun onClick(button: MainStyleButton)
    }

    /**
     * The constructor's vararg labels arrive here as an array; an empty vararg gives an empty
     * array, so no buttons are made.
     */
    init {
        init(leftIconPath, midIconPath, rightIconPath, tipsText, btnsText)
    }

    fun init(
        leftIconPath: String, midIconPath: String, rightIconPath: String, tipsText: String,
        btnsText: Array<out String?>?
    ) {
        val viewBg = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                getPx(30),
                0,
                getPx(30 - EXT_AREA * 2),
                getPx(40)
            )
            // The panel is 560 design units wide, centred in this layout, and grows in height with
            // its content.
            layoutParams = LayoutParams(
                getPx(560),
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_IN_PARENT)
            }
            setBackgroundDrawable(RoundCorner(-1, ScreenUtils.getDesignPx(context, 4f)))
        }

        viewBg.addView(createTitleView(leftIconPath, midIconPath, rightIconPath))
        viewBg.addView(createTipsTextView(tipsText))
        // createButtons returns an empty list for null or empty input, so this adds nothing in
        // that case.
        createButtons(btnsText).takeIf { it.isNotEmpty() }?.forEach { viewBg.addView(it) }

        addView(viewBg)

        // The font is applied only after every child is added, so it reaches the title, the
        // message and the buttons.
        if(!TextUtils.isEmpty(SdkConfig.getInstance().fontsPath)){
            try {
                ComboFontManager.applyFont(this,SdkConfig.getInstance().fontsPath,
                    ComboFontManager.createTypeface(context))
            } catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Converts design units to pixels through ScreenUtils; the layout's sizes and margins go
     * through it.
     */
    private fun getPx(pt: Int): Int {
        return ScreenUtils.getDesignPx(context, pt.toFloat())
    }

    private fun createTitleView(leftIconPath: String, midIconPath: String, rightIconPath: String): RelativeLayout {
        val viewTitle = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // The index picks the slot: 0 is left, 1 is centre and 2 is right. An empty path skips its
        // slot, leaving neither an icon nor a click target there.
        mutableListOf<String>(leftIconPath, midIconPath, rightIconPath).forEachIndexed { index, iconPath ->
            if (!TextUtils.isEmpty(iconPath)) {
                val icon = ImageView(context).apply {
                    setImageDrawable(
                        DrawableUtils.getDrawable(
                            context,
                            iconPath,
                            getPx(24),
                            getPx(24)
                        )
                    )
                    layoutParams = LayoutParams(getPx(24), getPx(24)).apply {
                        addRule(CENTER_IN_PARENT)
                    }
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
                // transparent container that enlarges the icon's touch area
                RelativeLayout(context).apply {
                    setBackgroundColor(0x00FFFFFF)
                    // The container is 24 + 40 = 64 design units square, with the 24-unit icon
                    // centred in it, so the tap area reaches 20 units beyond the icon on each
                    // side.
                    layoutParams = LayoutParams(
                        getPx(24 + EXT_AREA * 4),
                        getPx(24 + EXT_AREA * 4)
                    ).apply {
                        when (index) {
                            0 -> addRule(ALIGN_PARENT_LEFT)
                            1 -> addRule(CENTER_HORIZONTAL)
                            2 -> addRule(ALIGN_PARENT_RIGHT)
                        }
                    }
                    // Each listener keeps its own index, so a tap calls only the callback for that
                    // slot; with no listener the tap does nothing.
                    setOnClickListener {
                        when (index) {
                            0 -> titleClickListener?.onLeft()
                            1 -> titleClickListener?.onMid()
                            2 -> titleClickListener?.onRight()
                        }
                    }
                    addView(icon)
                }.let { viewTitle.addView(it) }
            }
        }
        return viewTitle
    }

    private fun createTipsTextView(tipsText: String): TextView {
        return com.torvinor.support.base.view.WordWrapTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The text's horizontal space is symmetric: 30 padding + 45 margin = 75 on the
                // left, and 10 padding + 65 margin = 75 on the right.
                leftMargin = getPx(45)
                rightMargin = getPx(45 + EXT_AREA * 2)
            }
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
            setTextColor(-0xcccccd)
            text = tipsText
        }
    }

    /**
     * Each label, including a null one, produces one button in label order.
     */
    private fun createButtons(btnsText: Array<out String?>?): List<MainStyleButton> {
        val list = mutableListOf<MainStyleButton>()
        btnsText?.takeIf { it.isNotEmpty() }
            ?.forEach {
                MainStyleButton(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtils.getDesignPx(context, 78f)
                    ).apply {
                        // The 40-unit top margin also separates the first button from the message.
                        topMargin = ScreenUtils.getDesignPx(context, 40f)
                        rightMargin = getPx(EXT_AREA * 2)
                    }
                    text = it
                    setOnClickListener {
                        // Here this is the MainStyleButton from apply, so the listener learns
                        // which button was tapped.
                        multipleButtonClickListener?.onClick(this)
                    }
                }.let { list.add(it) }
            }
        return list
    }
}
