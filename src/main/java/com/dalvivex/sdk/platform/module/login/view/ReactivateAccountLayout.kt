/*
 * Builds a dialog that asks the user to reactivate an account: a notice text above a row with a
 * cancel button and a reactivate button. getContentView gives the parent a nine-patch background
 * and a resource id, then assembles the column. The two buttons are stored in fields, so
 * setMainStyleListener and setCancelListener only attach a listener after getContentView has run.
 * Sizes go through getDesignPx, which scales values from a 750-unit design width to the screen.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon

class ReactivateAccountLayout(context: Context) :
    SimpleLayout(context, OSTools.getString("reactive_account_title"), false, -2, false, false) {
    /**
     * Assigned in createTwoButton; stays null until the content view is built.
     */
    var btMainStyle: MainStyleButton? = null
    var btCancel: Button? = null
    override fun getContentView(): View {
        val drawable = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        if (drawable != null) {
            parent.background = drawable
        }
        parent.id = R.id.layout_oversea_reactive
        val rst = LinearLayout(context)
        rst.orientation = LinearLayout.VERTICAL
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.setMargins(
            getDesignPx(40),
            getDesignPx(10),
            getDesignPx(40),
            getDesignPx(40)
        )
        rst.layoutParams = params
        val tvContent = createReactivateTips()
        tvContent.id = R.id.text_oversea_reactive_content
        rst.addView(tvContent)
        rst.addView(createTwoButton())
        return rst
    }

    private fun createReactivateTips(): TextView {
        val textView = TextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        textView.setLineSpacing(0f, 1.5f)
        textView.text = OSTools.getString("reactivate_accoun_notice_os")
        textView.gravity = Gravity.START
        return textView
    }

    private fun createTwoButton(): LinearLayout {
        val layout = LinearLayout(context)
        val params =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDesignPx(80))
        // The row is getDesignPx(80) tall, and both buttons fill that height through MATCH_PARENT.
        params.setMargins(0, getDesignPx(40), 0, 0)
        layout.layoutParams = params
        btCancel = createCancelButton()
        if (btCancel != null) {
            btCancel!!.id = R.id.button_oversea_reactive_cancel
        }
        // Cancel is added first, so in this horizontal row it sits on the start side, with the
        // reactivate button after it.
        layout.addView(btCancel)
        btMainStyle = createReactivateButton()
        if (btMainStyle != null) {
            btMainStyle!!.id = R.id.button_oversea_reactive_confirm
        }
        layout.addView(btMainStyle)
        return layout
    }

    private fun createReactivateButton(): MainStyleButton {
        val button = MainStyleButton(context)
        val params =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        params.setMargins(getDesignPx(40), 0, 0, 0)
        button.layoutParams = params
        button.text = OSTools.getString("reactivate_account")
        return button
    }

    private fun createCancelButton(): Button {
        val cancel = Button(context)
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        params.gravity = Gravity.CENTER
        cancel.layoutParams = params
        cancel.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat()
        )
        cancel.gravity = Gravity.CENTER
        cancel.setPadding(0, 0, 0, 0)
        cancel.text = OSTools.getString("cancel")
        cancel.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        cancel.background = DrawableUtils.newSelector(
            DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_default.png"),
            DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_pressed.png")
        )
        return cancel
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        // Safe call: if getContentView has not yet created the button, this does nothing and the
        // listener is not kept for later.
        btMainStyle?.setOnClickListener(listener)
    }

    fun setCancelListener(listener: View.OnClickListener) {
        btCancel?.setOnClickListener(listener)
    }

    /**
     * Converts a length from a 750-unit-wide design to pixels using the shorter side of the
     * display, so the result is the same in portrait and landscape. Example: on a 1080x2340
     * screen, 40 gives 40 / 750 * 1080 = 57.6, truncated to 57, and the row height of 80 gives
     * 115.
     */
    fun getDesignPx(designPx: Int): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        // getRealMetrics reports the full physical display size, including areas such as system
        // bars, rather than the app window size.
        display.getRealMetrics(metrics)
        return (designPx.toFloat() / 750f
                * Math.min(metrics.widthPixels, metrics.heightPixels)).toInt()
    }
}
