/*
 * Fills the "Login.SuccessTip" event with the current account's tip text and an account tag.
 * prepareUI reads the account from SdkConfig, picks either the guest message or the enter-game
 * message formatted with tipsAccount, and registers two elements on that event's elements manager.
 * The event's lifecycle presenter is IUILifecycle.NONE.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaRen.support.utils.StringUtils
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity

abstract class LoginSuccessUIEvent : AbstractComboUIEvent<IUILifecycle>("Login.SuccessTip") {

    override val lifecyclePresenter: IUILifecycle get() {
        return IUILifecycle.NONE;
    }

    companion object {

        fun prepareUI() {
            // With no current account, nothing is registered.
            val account = SdkConfig.getInstance().currentAccountEntity ?: return
            // 类型 3 为游客账号
            val content = if (account.type == AccountEntity.TYPE_GUEST) OSTools.getString("guest_login_tips") else StringUtils.safeFormat(
                OSTools.getString("tips_enter_game"), account.tipsAccount)
            // Both elements are registered on the event found by the same id the class passes to
            // its constructor; their click handlers are empty.
            val elementsManager = ReplaceableUIManager.getInterfaceEvent("Login.SuccessTip").elementsManager()
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.SuccessTip.Tip", { _, _ ->
            }, content, true, null))
            val icon = account.icon
            // The tag comes from comparing the account icon with six icon paths, and any icon that
            // matches none of them falls back to "UserName".
            val accountTagImg = when (icon) {
                Icon.getIconPath("sdk/img/login_method_email_default.png") -> "Email"
                Icon.getIconPath("sdk/img/login_method_google_default.png") -> "Google"
                Icon.getIconPath("sdk/img/login_method_facebook_default.png") -> "Facebook"
                Icon.getIconPath("sdk/img/login_method_twitter_default.png") -> "Twitter"
                Icon.getIconPath("sdk/img/login_method_guest_default.png") -> "Guest"
                Icon.getIconPath("sdk/img/login_method_hoyolab_default.png") -> "HoYoLab"
                else -> "UserName"
            }
            elementsManager.registerElement(ComboElementFactory.baseElement("Login.SuccessTip.AccountIcon", { _, _ ->
            }, accountTagImg, true, null))
        }
    }

}
