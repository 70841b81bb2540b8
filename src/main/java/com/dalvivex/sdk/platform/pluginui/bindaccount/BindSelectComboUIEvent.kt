/*
 * Registers the UI elements of the "Login.OverseaBindAccountPopup" combo interface and resolves
 * the presenter that handles their clicks. prepareUI adds a message, a close button, a register
 * button and a bind button, each forwarding to a presenter method. getPresenter uses the
 * registered interface event's own presenter if that event is a BindSelectComboUIEvent, and
 * otherwise a shared companion-level presenter. Each accessor first asks the hotfix
 * RuntimeDirector in m__m whether its index is redirected; if so, the call is dispatched there and
 * the local logic is skipped.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.os.Bundle
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools

abstract class BindSelectComboUIEvent : AbstractComboUIEvent<BindSelectPluginPresenter>("Login.OverseaBindAccountPopup") {

    companion object {

        // 热修复运行时的重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The getter and setter are redirected through indexes 2 and 3; when not redirected they
         * read and write the plain backing field.
         */
        var pendingBundle: Bundle? = null
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(2) == true) {
                    return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Bundle?
                }
                return field
            }
            set(value) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(3) == true) {
                    runtimeDirector.invocationDispatch(3, this, value)
                    return
                }
                field = value
            }

        /**
         * Fallback presenter shared by the companion, built and given onCreate only on first
         * access through getUiPluginPresenter.
         */
        private val uiPluginPresenterLazy = lazy {
            BindSelectPluginPresenter().apply { onCreate() }
        }

        /**
         * Must run before the popup is shown, so that its element IDs already have handlers
         * registered.
         */
        fun prepareUI() {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup").elementsManager().apply {
                // Resolved once here and captured by every click lambda below. A presenter
                // resolved later through getPresenter is not used by these buttons.
                val pluginPresenter = getPresenter()

                // message（绑定提示信息）
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaBindAccountPopup.Message",
                        { _, _ ->

                        },
                        OSTools.getString("guest_bind_account_notice"),
                        true,
                        null
                    )
                )

                // 关闭按钮
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaBindAccountPopup.CloseButton",
                        { _, _ ->
                            pluginPresenter.pluginClose()
                        },
                        "",
                        true,
                        null
                    )
                )

                // 注册新账号
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaBindAccountPopup.RegisterButton",
                        { _, _ ->
                            pluginPresenter.pluginRegister()
                        },
                        OSTools.getString("register_new_account"),
                        true,
                        null
                    )
                )

                // 绑定已有账号
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaBindAccountPopup.BindAccountButton",
                        { _, _ ->
                            pluginPresenter.pluginBind()
                        },
                        OSTools.getString("existing_account"),
                        true,
                        null
                    )
                )
            }
        }

        /**
         * Redirect index 4. If not redirected, it returns the single lazily created companion
         * presenter.
         */
        private fun getUiPluginPresenter(): BindSelectPluginPresenter {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(4) == true) {
                return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as BindSelectPluginPresenter
            }
            return uiPluginPresenterLazy.value
        }

        fun getPresenter(): BindSelectPluginPresenter {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as BindSelectPluginPresenter
            }
            // If a BindSelectComboUIEvent subclass instance is registered under this key, its
            // per-instance presenter is used. Any other registered event type falls back to the
            // companion presenter.
            return ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup").let {
                if (it is BindSelectComboUIEvent) {
                    it.lifecyclePresenter
                } else {
                    getUiPluginPresenter()
                }
            }
        }
    }

    /**
     * Per-instance presenter, created and given onCreate on the first read of lifecyclePresenter,
     * not when the event is constructed.
     */
    private val lifecyclePresenterLazy = lazy {
        BindSelectPluginPresenter().apply { onCreate() }
    }

    override val lifecyclePresenter: BindSelectPluginPresenter get() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as BindSelectPluginPresenter
        }
        return lifecyclePresenterLazy.value
    }
}
