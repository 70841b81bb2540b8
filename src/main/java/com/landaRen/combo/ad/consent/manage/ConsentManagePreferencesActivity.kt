/*
 * Builds and runs the consent "manage preferences" dialog screen. onCreateSafe applies a
 * fullscreen theme, inflates the layout, and looks up the replaceable UI event
 * "ConsentBanner.ManagePreferences", keeping its lifecycle presenter only when it is a
 * ConsentManagePreferencesPresenter. initViews then sizes the container and title, calls
 * initButtons to add a save button built in code and to place the scroll area, and calls
 * initItemViews on three option rows. initItemViews keeps the analytics and ad switches in fields.
 * The button click listeners read those fields at click time and forward the choices to the
 * presenter.
 */
package com.landaren.combo.ad.consent.manage

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.torvinor.support.base.BaseUIEventActivity
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils.createNinePatch
import com.landaRen.support.utils.DrawableUtils.newSelector
import com.landaren.analytics.access.R
import com.landaren.combo.ad.consent.ConsentModel
import com.landaren.combo.ad.consent.nativeui.SwitchButton
import com.landaren.combo.ad.consent.nativeui.UIHelper
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ConsentManagePreferencesActivity : BaseUIEventActivity() {

    /**
     * Kept so the presenter can be pulled from it during onCreateSafe. It is null until then.
     */
    private var interfaceEvent: AbstractComboUIEvent<out IUILifecycle>? = null
    private var presenter: ConsentManagePreferencesPresenter? = null
    private var switchAnalytics: SwitchButton? = null
    private var switchAd: SwitchButton? = null

    override fun onCreateSafe(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreateSafe and setContentView so that the inflated views
        // already use it.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        setContentView(R.layout.activity_manage_preferences)
        // This id must match the one ConsentManagePreferencesPresenter.close() uses, because
        // close() closes the UI through the same event.
        interfaceEvent = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.ManagePreferences")
        val tempPresenter = interfaceEvent?.lifecyclePresenter
        // If the lifecycle presenter is missing or of another type, presenter stays null. Both
        // button clicks then do nothing because they use safe calls.
        if (tempPresenter is ConsentManagePreferencesPresenter) {
            presenter = tempPresenter
        }
        initViews()
    }

    private fun initViews() {
        //Container
        val containerLayout = findViewById<RelativeLayout>(R.id.container)
        // The cast assumes the container's parent is a FrameLayout. Any other parent throws
        // ClassCastException. The size is given as 484 by 374 design units, which UIHelper
        // converts to pixels.
        val params = containerLayout.layoutParams as FrameLayout.LayoutParams
        params.width = UIHelper.getConsentDesignPx(this, 484)
        params.height = UIHelper.getConsentDesignPx(this, 374)
        // The modified params are assigned back so the view picks up the new width and height.
        containerLayout.layoutParams = params
        val dp24 = UIHelper.getConsentDesignPx(this, 24)
        containerLayout.setPadding(dp24,dp24,dp24,dp24)
        containerLayout.background = createNinePatch(this, Icon.getIcon("sdk/img/m_alert_bg_primary_default.png"))

        // 标题
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = MultiLangManager.getString("consent_preferences_title")
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this,Text.SIZE_24))
        tvTitle.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)

        //保存按钮
        initButtons(containerLayout)


        //必要选项
        val itemNecessary = findViewById<View>(R.id.itemNecessary)
        initItemViews(itemNecessary)

        //分析选项
        val itemAnalytical = findViewById<View>(R.id.itemAnalytical)
        initItemViews(itemAnalytical)
        //广告选项
        val itemAd = findViewById<View>(R.id.itemAd)
        initItemViews(itemAd)

        // This runs last so the container already holds the save button that initButtons added in
        // code.
        UIHelper.setFont(this, containerLayout)
    }

    private fun initButtons(container:RelativeLayout) {
        // 保存按钮
        val saveBtn = MainStyleButton(this)
        // Removing the state list animator drops the default pressed-state elevation animation.
        saveBtn.stateListAnimator = null
        val saveParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UIHelper.getConsentDesignPx(this, 40)
        )
        saveParams.addRule(RelativeLayout.ABOVE, R.id.btnAcceptNecessary)
        saveParams.topMargin = UIHelper.getConsentDesignPx(this, 16)
        saveBtn.layoutParams = saveParams
        // A generated id is required because the scroll view's ABOVE rule below points at this
        // button. Without an id, that rule has nothing to resolve against.
        saveBtn.id = View.generateViewId()
        saveBtn.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        saveBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this,Text.SIZE_16))
        saveBtn.gravity = Gravity.CENTER
        saveBtn.setPadding(0,0,0,0)

        saveBtn.text = MultiLangManager.getString("consent_preferences_save_and_accept")
        saveBtn.setOnClickListener {
            // A switch field that was never set makes that choice false, so it is reported as
            // denied. Clicks before the presenter exists are ignored.
            presenter?.onSaveClicked(switchAnalytics?.getChecked() ?: false, switchAd?.getChecked() ?: false)
        }

        container.addView(saveBtn)

        // 滚动区域
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        val scrollParams = scrollView.layoutParams as RelativeLayout.LayoutParams
        // With both the ABOVE and BELOW rules, the scroll view fills the space between the title
        // and the save button.
        scrollParams.addRule(RelativeLayout.ABOVE, saveBtn.id) // 需要给saveBtn设置id
        scrollParams.addRule(RelativeLayout.BELOW, R.id.tvTitle)
        scrollParams.topMargin = UIHelper.getConsentDesignPx(this, 12)
        scrollView.layoutParams = scrollParams

        // 仅接受必要按钮
        val btnAcceptNecessary = findViewById<Button>(R.id.btnAcceptNecessary)
        val btnNecessaryParams = btnAcceptNecessary.layoutParams as RelativeLayout.LayoutParams
        btnNecessaryParams.topMargin = UIHelper.getConsentDesignPx(this, 12)
        btnNecessaryParams.height = UIHelper.getConsentDesignPx(this, 40)
        btnAcceptNecessary.layoutParams = btnNecessaryParams
        btnAcceptNecessary.stateListAnimator = null
        btnAcceptNecessary.text = MultiLangManager.getString("consent_preferences_accept_essential")
        btnAcceptNecessary.gravity = Gravity.CENTER
        btnAcceptNecessary.setPadding(0,0,0,0)
        btnAcceptNecessary.setTextSize(TypedValue.COMPLEX_UNIT_PX,UIHelper.getDesignTextSizePx(this,Text.SIZE_16))
        btnAcceptNecessary.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)

        val pressed = createNinePatch(btnAcceptNecessary.context,"sdk/img/m_btn_secondary_pressed.png")
        val unPress = createNinePatch(btnAcceptNecessary.context,"sdk/img/m_btn_secondary_default.png")

        // The unpressed nine-patch is passed first and the pressed one second, so the button swaps
        // background images while it is held down.
        btnAcceptNecessary.background = newSelector(unPress, pressed)

        btnAcceptNecessary.setOnClickListener {
            presenter?.onAcceptNecessaryClicked()
        }


    }

    /**
     * Applies shared sizes, colors and padding to one option row and collapses its description. It
     * then sets the texts and switch state by the row's view id. Rows with any other id get only
     * the shared styling and keep their layout texts.
     */
    private fun initItemViews(itemView: View){
        val tvItemTitle = itemView.findViewById<TextView>(R.id.tvItemTitle)
        tvItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,UIHelper.getDesignTextSizePx(this,Text.SIZE_16))
        tvItemTitle.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)

        val itemDesc = itemView.findViewById<TextView>(R.id.tvItemDesc)
        val layoutParams = itemDesc.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = UIHelper.getConsentDesignPx(this,8)
        itemDesc.layoutParams = layoutParams
        itemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,UIHelper.getDesignTextSizePx(this,Text.SIZE_14))
        itemDesc.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        itemDesc.setLineSpacing(UIHelper.getConsentDesignPx(this,3).toFloat(),1.0f)
        // GONE is the collapsed state. The click toggle below tests for it to decide which way to
        // switch.
        itemDesc.visibility = View.GONE

        val itemSwitch = itemView.findViewById<SwitchButton>(R.id.switchItem)
        val itemSwitchLayoutParams = itemSwitch.layoutParams as RelativeLayout.LayoutParams
        itemSwitchLayoutParams.marginStart = UIHelper.getConsentDesignPx(this, 4)
        itemSwitchLayoutParams.width = UIHelper.getConsentDesignPx(this, 40)
        itemSwitch.layoutParams = itemSwitchLayoutParams


        val itemShowDesc = itemView.findViewById<TextView>(R.id.tvItemShowDesc)
        val itemShowDescParams = itemShowDesc.layoutParams as RelativeLayout.LayoutParams
        itemShowDescParams.topMargin = UIHelper.getConsentDesignPx(this,4)
        itemShowDesc.layoutParams = itemShowDescParams
        itemShowDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,UIHelper.getDesignTextSizePx(this,Text.SIZE_14))
        itemShowDesc.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        // Computed here but used further down as the row's left and right padding.
        val dp12 = UIHelper.getConsentDesignPx(this,12)
        // Each tap flips the description between GONE and VISIBLE and changes the link text to
        // match. For example, the first tap shows the description and changes the label to the
        // "hide details" text.
        itemShowDesc.setOnClickListener {
            if (itemDesc.visibility == View.GONE) {
                itemDesc.visibility = View.VISIBLE
                itemShowDesc.text = MultiLangManager.getString("consent_preferences_hide_details")
            } else {
                itemDesc.visibility = View.GONE
                itemShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
            }
        }

        val itemBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = UIHelper.getConsentDesignPx(this@ConsentManagePreferencesActivity,5).toFloat()
            setColor(UIConfigCenter.Colors.MODULE_FILL)
        }
        itemView.background = itemBg

        val dp8 = UIHelper.getConsentDesignPx(this@ConsentManagePreferencesActivity,8)
        itemView.setPadding(dp12,dp8,dp12,dp8)

        when(itemView.id){
            R.id.itemNecessary -> {
                tvItemTitle.text = MultiLangManager.getString("consent_preferences_essential_text")
                itemDesc.text = MultiLangManager.getString("consent_preferences_essential_description")
                itemShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
                // The necessary switch is forced on and disabled. It is not kept in a field, so
                // saving never reads it.
                itemSwitch.setChecked(true)
                itemSwitch.setDisable(true)
            }
            R.id.itemAnalytical -> {
                tvItemTitle.text = MultiLangManager.getString("consent_preferences_analytical_text")
                itemDesc.text = MultiLangManager.getString("consent_preferences_analytical_description")
                itemShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
                // If the user has already made a choice, the stored analytics status is restored.
                // Otherwise the switch starts on.
                if (ConsentModel.getUserAlreadySet()) {
                    itemSwitch.setChecked(ConsentModel.getAnalyticsCookiesStatus())
                } else {
                    itemSwitch.setChecked(true)
                }
                // The save click reads this stored reference.
                switchAnalytics = itemSwitch
                // The cast assumes the row sits in a LinearLayout. The 8-unit top margin is added
                // to the analytics and ad rows only, which spaces them below the row before.
                val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = UIHelper.getConsentDesignPx(this@ConsentManagePreferencesActivity,8)
                itemView.layoutParams = layoutParams
            }
            R.id.itemAd -> {
                tvItemTitle.text = MultiLangManager.getString("consent_preferences_advertising_text")
                itemDesc.text = MultiLangManager.getString("consent_preferences_advertising_description")
                itemShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
                // This follows the same rule as the analytics row, but restores the stored ad
                // status instead.
                if (ConsentModel.getUserAlreadySet()) {
                    itemSwitch.setChecked(ConsentModel.getAdCookiesStatus())
                } else {
                    itemSwitch.setChecked(true)
                }
                switchAd = itemSwitch
                val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = UIHelper.getConsentDesignPx(this@ConsentManagePreferencesActivity,8)
                itemView.layoutParams = layoutParams
            }
        }

    }

}
