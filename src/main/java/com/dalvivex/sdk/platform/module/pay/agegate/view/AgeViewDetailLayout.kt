/*
 * Builds a scrollable panel of age-gate process text and hands it to SimpleLayout as the body.
 * getContentView styles the parent container, puts a ScrollView inside a vertical LinearLayout
 * with margins, and fills the scroll view with the output of createDetailView. createDetailView
 * stacks a parent title, three bulleted parent lines, a teen title, one bulleted teen line and a
 * closing tip. It builds each of these with a small helper from a localized string fetched through
 * OSTools.getString. Every margin, padding and text size passes through getDesignPx, so the whole
 * panel scales with the screen's shorter side.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import kotlin.math.min

/**
 * Passes the localized process title and WRAP_CONTENT to SimpleLayout, together with one true and
 * three false flags. The body comes from getContentView.
 */
class AgeViewDetailLayout(
    activity: Activity
) : SimpleLayout(
    activity,
    OSTools.getString("payment_age_gate_email_process_title"),
    true,
    WRAP_CONTENT,
    false,
    false
) {

    override fun getContentView(): View {
        // createNinePatch can return null. The let block then does not run, and the parent keeps
        // whatever background it already had.
        DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )?.let {
            parent.background = it
        }

        // Gives the parent a fixed resource id so it can be looked up by id.
        parent.id = R.id.layout_oversea_age_gate_email_input

        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        ).apply {
            // The margins are in design units. On a 1080x1920 screen, getDesignPx(40) gives 40 /
            // 750 * 1080 = 57.6, which truncates to 57 px.
            setMargins(getDesignPx(40), getDesignPx(10), getDesignPx(40), getDesignPx(40))
        }

        val scrollView = ScrollView(context)
        scrollView.isVerticalScrollBarEnabled = false
        scrollView.layoutParams = RelativeLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        scrollView.background = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_info_bg_default.png")
        )
        // A ScrollView holds a single direct child, so all the text lines are grouped into the one
        // LinearLayout that createDetailView returns.
        scrollView.addView(createDetailView())
        contentLayout.addView(scrollView)
        return contentLayout
    }

    private fun createDetailView(): LinearLayout {
        val shapeContainer = LinearLayout(context)

        shapeContainer.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).apply {
            setMargins(getDesignPx(20), getDesignPx(15), getDesignPx(20), getDesignPx(20))
        }
        shapeContainer.id = R.id.text_oversea_age_gate_email_input_description
        shapeContainer.orientation = LinearLayout.VERTICAL

        // The order of the addView calls is the top-to-bottom order on screen. Titles, bullets and
        // the tip appear exactly in this sequence.
        val parentTitle = OSTools.getString("payment_age_gate_email_process_parent_title")
        shapeContainer.addView(createTitleLine(parentTitle))

        val parentText1 = OSTools.getString("payment_age_gate_email_process_parent_text1")
        shapeContainer.addView(createDetailLine(parentText1))

        val parentText2 = OSTools.getString("payment_age_gate_email_process_parent_text2")
        shapeContainer.addView(createDetailLine(parentText2))

        val parentText3 = OSTools.getString("payment_age_gate_email_process_parent_text3")
        shapeContainer.addView(createDetailLine(parentText3))

        val teenTitle = OSTools.getString("payment_age_gate_email_process_teen_title")
        shapeContainer.addView(createTitleLine(teenTitle))

        val teenText1 = OSTools.getString("payment_age_gate_email_process_teen_text1")
        shapeContainer.addView(createDetailLine(teenText1))

        val bottomText = OSTools.getString("payment_age_gate_email_process_bottom_text")
        shapeContainer.addView(createBottomTips(bottomText))
        return shapeContainer
    }

    private fun createTitleLine(displayText: String): TextView {
        val titleTextView = WordWrapTextView(context)
        titleTextView.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        titleTextView.text = displayText
        titleTextView.gravity = Gravity.START
        titleTextView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // The unit is COMPLEX_UNIT_PX because getDesignPx already returns real pixels. A scaled
        // unit such as SP would scale the value a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        return titleTextView
    }

    private fun createDetailLine(displayText: String): LinearLayout {
        val contentLayout = LinearLayout(context)
        contentLayout.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        contentLayout.orientation = LinearLayout.HORIZONTAL
        // The bullet gets its own TextView beside the text. When the text wraps, its later lines
        // stay indented to the right of the dot instead of running under it.
        val dotTextView = TextView(context)
        dotTextView.layoutParams = LinearLayout.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT
        ).apply {
            setMargins(getDesignPx(5), 0, getDesignPx(5), 0)
        }
        dotTextView.setPadding(getDesignPx(2), getDesignPx(2), getDesignPx(2), getDesignPx(2))
        dotTextView.text = "•"
        dotTextView.gravity = Gravity.START
        dotTextView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        dotTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        contentLayout.addView(dotTextView)

        val contentTextView = WordWrapTextView(context)
        // A width of 0 with weight 1 gives the text all the row width left after the bullet. Long
        // strings then wrap inside the row rather than being pushed off screen.
        contentTextView.layoutParams = LinearLayout.LayoutParams(
            0,
            WRAP_CONTENT,
            1.0f
        )
        contentTextView.text = displayText
        contentTextView.gravity = Gravity.START
        contentTextView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        contentTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getDesignPx(Text.SIZE_24).toFloat()
        )
        contentLayout.addView(contentTextView)
        return contentLayout
    }

    private fun createBottomTips(displayText: String): TextView {
        val titleTextView = WordWrapTextView(context)
        titleTextView.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).apply {
            // The top margin separates the closing tip from the last bulleted line.
            topMargin = getDesignPx(15)
        }
        titleTextView.text = displayText
        titleTextView.gravity = Gravity.START
        titleTextView.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        return titleTextView
    }

    // Scales a size given for a 750px design width to the screen's shorter side.
    fun getDesignPx(designPx: Int): Int {
        // Looks up the display on every call. Building this panel calls it many times, always with
        // the same screen result.
        val windowService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowService.defaultDisplay
        val metric = DisplayMetrics()
        // getRealMetrics reports the full display size, including any area taken by system bars.
        display.getRealMetrics(metric)
        val designScreenWidth = 750f
        // Taking the min of width and height gives the same scale in portrait and landscape. toInt
        // truncates toward zero, so small values can vanish. For example, designPx 2 on a 320 px
        // short side gives 2 / 750 * 320 = 0.85, which becomes 0 px.
        return ((designPx / designScreenWidth) * min(metric.widthPixels, metric.heightPixels)).toInt()
    }
}
