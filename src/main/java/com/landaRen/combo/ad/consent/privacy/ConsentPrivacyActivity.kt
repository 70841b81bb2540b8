/*
 * Shows the consent privacy dialog and passes each user choice to a presenter. onCreateSafe looks
 * up the "ConsentBanner.Privacy" interface event and takes its lifecyclePresenter as a
 * ConsentPrivacyPresenter, then builds the views. If there is no event or the presenter has
 * another type, presenter stays null and every button and the link do nothing. initViews sizes all
 * views through UIHelper design units and stacks them from the bottom up with RelativeLayout
 * rules: manage preferences sits at the bottom, accept necessary above it, accept all above that,
 * and the description above accept all.
 */
package com.landaren.combo.ad.consent.privacy

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvinor.support.base.BaseUIEventActivity
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.analytics.access.R
import com.landaren.combo.ad.consent.nativeui.UIHelper
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ConsentPrivacyActivity : BaseUIEventActivity() {

    private var interfaceEvent : AbstractComboUIEvent<out IUILifecycle>? = null
    private var presenter : ConsentPrivacyPresenter? = null

    override fun onCreateSafe(savedInstanceState: Bundle?) {
        // The theme is set before super and setContentView so that the inflated layout uses it.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        setContentView(R.layout.activity_consent_privacy)

        interfaceEvent = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.Privacy")
        presenter = interfaceEvent?.lifecyclePresenter as? ConsentPrivacyPresenter

        initViews()
    }

    private fun initViews() {
        val container = findViewById<RelativeLayout>(R.id.container)
        // Assumes the container's parent is a FrameLayout. Example for width: 812 / 680 * 464 / 9
        // * 10 ≈ 615.6 before the platform conversion to pixels.
        val containerLayoutParams = (container.layoutParams as FrameLayout.LayoutParams).apply {
            width = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 464)
            height = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 326)
        }
        container.layoutParams = containerLayoutParams
        val padding = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 24)
        // The bottom padding is smaller than the other three sides.
        container.setPadding(padding, padding, padding,
            UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 10))

        container.setBackgroundDrawable(DrawableUtils.createNinePatch(this@ConsentPrivacyActivity,
            Icon.getIcon("sdk/img/m_alert_bg_primary_default.png")))

        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = MultiLangManager.getString("consent_privacy_title")
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this@ConsentPrivacyActivity, Text
            .SIZE_24))
        title.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)

        // The button is created in code, so it gets a generated id that the description's ABOVE
        // rule can refer to.
        val btnAcceptAllId = View.generateViewId()
        val btnAcceptAll = MainStyleButton(this)
        // Clearing the animator removes the press elevation animation.
        btnAcceptAll.stateListAnimator = null
        val btnAcceptAllLP = (RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 40)) ).apply {
            // The anchor comes from the XML layout and gets its own rules further down.
            // RelativeLayout resolves rules at layout time, so the order in which views are added
            // does not matter.
            addRule(RelativeLayout.ABOVE, R.id.btnAcceptNecessary)
            topMargin = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 16)
        }
        btnAcceptAll.layoutParams = btnAcceptAllLP
        btnAcceptAll.id = btnAcceptAllId
        btnAcceptAll.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        btnAcceptAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this@ConsentPrivacyActivity,
            Text.SIZE_16))
        btnAcceptAll.gravity = Gravity.CENTER
        btnAcceptAll.setPadding(0, 0, 0, 0)
        btnAcceptAll.text = MultiLangManager.getString("consent_privacy_accept_all")
        btnAcceptAll.setOnClickListener {
            presenter?.onAcceptAllClicked(interfaceEvent)
        }
        container.addView(btnAcceptAll)

        val desc = findViewById<TextView>(R.id.tvDesc)
        val descLP = (desc.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 12)
            // Places the description directly above the accept-all button.
            addRule(RelativeLayout.ABOVE, btnAcceptAllId)
        }
        desc.layoutParams = descLP
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this@ConsentPrivacyActivity, Text
            .SIZE_14))
        desc.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        // Adds a fixed extra line spacing in pixels and keeps the multiplier at 1.
        desc.setLineSpacing(UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 3).toFloat(), 1f)

        val content = MultiLangManager.getString("consent_privacy_content")
        val policy = MultiLangManager.getString("consent_privacy_policy")
        // hyperlink later searches for the policy string inside this formatted text. If
        // safeFormat's result does not contain it, the description is shown without a link.
        val policyText = StringUtils.safeFormat(content, policy)
        val policySpannableString = SpannableStringBuilder(policyText)
        UIHelper.hyperlink(desc.context, Text.SIZE_14, policyText, policy, policySpannableString) {
            presenter?.onPrivacyLinkClicked()
        }
        desc.text = policySpannableString
        // LinkMovementMethod is what delivers touches to the ClickableSpan, so without it the link
        // could not be clicked.
        desc.movementMethod = LinkMovementMethod.getInstance()
        // 去掉点击链接时的高亮背景
        desc.highlightColor = ContextCompat.getColor(desc.context, android.R.color.transparent)

        val btnManagePreferencesId = View.generateViewId()
        // A text-styled button created in code. Being aligned to the parent bottom makes it the
        // base of the vertical stack.
        val btnManagePreferences = WordWrapTextView(this)
        val btnManagePreferencesPadding = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 14)
        btnManagePreferences.setPadding(btnManagePreferencesPadding, btnManagePreferencesPadding,
            btnManagePreferencesPadding, btnManagePreferencesPadding)
        val btnManagePreferencesLP = (RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 2)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        btnManagePreferences.layoutParams = btnManagePreferencesLP
        btnManagePreferences.id = btnManagePreferencesId
        btnManagePreferences.gravity =  Gravity.CENTER
        btnManagePreferences.text = MultiLangManager.getString("consent_privacy_manage_preferences")
        btnManagePreferences.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            UIHelper.getDesignTextSizePx(this@ConsentPrivacyActivity, Text.SIZE_16))
        btnManagePreferences.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        btnManagePreferences.setOnClickListener {
            presenter?.onManagePreferencesClicked(interfaceEvent)
        }
        container.addView(btnManagePreferences)

        // The accept-necessary button comes from the XML layout; its height and ABOVE rule are set
        // here in design units.
        val btnAcceptNecessary = findViewById<Button>(R.id.btnAcceptNecessary)
        val btnAcceptNecessaryLP = (btnAcceptNecessary.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 12)
            height = UIHelper.getConsentDesignPx(this@ConsentPrivacyActivity, 40)
            addRule(RelativeLayout.ABOVE, btnManagePreferencesId)
        }
        btnAcceptNecessary.layoutParams = btnAcceptNecessaryLP
        btnAcceptNecessary.stateListAnimator = null
        btnAcceptNecessary.text = MultiLangManager.getString("consent_privacy_accept_necessary")
        btnAcceptNecessary.gravity = Gravity.CENTER
        btnAcceptNecessary.setPadding(0, 0, 0, 0)
        btnAcceptNecessary.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            UIHelper.getDesignTextSizePx(this@ConsentPrivacyActivity, Text.SIZE_16))
        btnAcceptNecessary.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)

        val drawableDefault = DrawableUtils.createNinePatch(btnAcceptNecessary.context,
            "sdk/img/m_btn_secondary_default.png")
        val drawablePressed = DrawableUtils.createNinePatch(btnAcceptNecessary.context,
            "sdk/img/m_btn_secondary_pressed.png")

        // The selector shows the pressed nine-patch while the button is pressed and the default
        // one otherwise.
        btnAcceptNecessary.background = DrawableUtils.newSelector(drawableDefault, drawablePressed)
        btnAcceptNecessary.setOnClickListener {
            presenter?.onAcceptNecessaryClicked(interfaceEvent)
        }

        // The font is applied last so that it also reaches the views added in code above.
        UIHelper.setFont(this, container)
    }
}
