/*
 * Registers the elements of the screen keyed "Login.OverseaDeviceAlert" and sends their taps to a
 * DeviceRemindPluginPresenter. The companion's presenter getter asks ReplaceableUIManager for the
 * event under that key. It uses that event's presenter when the event is a
 * DeviceRemindComboUIEvent, and a shared companion presenter otherwise. prepareUI resolves the
 * presenter once, and every element callback then calls that same instance. Each presenter runs
 * onCreate as soon as it is built.
 */
package com.dalvivex.sdk.platform.pluginui.deviceremind

import android.annotation.SuppressLint
import android.os.Bundle
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig

internal abstract class DeviceRemindComboUIEvent :
    AbstractComboUIEvent<DeviceRemindPluginPresenter>("Login.OverseaDeviceAlert") {

    /**
     * Built on first access of lifecyclePresenter, so each event instance gets its own presenter,
     * already past onCreate.
     */
    private val lifecyclePresenterDelegate =
        lazy { DeviceRemindPluginPresenter().apply { onCreate() } }

    override val lifecyclePresenter get() = lifecyclePresenterDelegate.value!!

    companion object {
        @JvmField
        var pendingBundle: Bundle? = null
        /**
         * Shared fallback presenter, built and run through onCreate at most once, on first use,
         * since Kotlin's lazy is synchronized by default.
         */
        private val uiPluginPresenterDelegate =
            lazy { return@lazy DeviceRemindPluginPresenter().apply { onCreate() } }

        val presenter: DeviceRemindPluginPresenter
            get() {
                val ev = ReplaceableUIManager.getInterfaceEvent(
                    "Login.OverseaDeviceAlert"
                )

                // Any other event under the key, such as one of a different class, falls through
                // to the shared companion presenter.
                return if (ev is DeviceRemindComboUIEvent) {
                    ev.lifecyclePresenter
                } else {
                    uiPluginPresenter
                }
            }

        private val uiPluginPresenter: DeviceRemindPluginPresenter
            get() = uiPluginPresenterDelegate.value

        @SuppressLint("SetTextI18n")
        fun prepareUI() {
            val elementsManager =
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaDeviceAlert").elementsManager()
            // Resolved once here, and the callbacks below capture this instance, so a different
            // event registered after prepareUI does not change where taps go.
            val presenter = presenter
            // The message joins the "other_device_title" and "other_device_suggest" strings with a
            // newline.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.Message",
                    { _, _ -> },
                    OSTools.getString("other_device_title") + "\n" + OSTools.getString("other_device_suggest"),
                    true,
                    null
                )
            )
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.DeviceList",
                    { _, _ -> },
                    presenter.getDeviceList(),
                    true,
                    null
                ).apply {
                    // Only the device list element gets its type set, to 1; the others keep
                    // whatever type the factory gives them.
                    type = 1
                }
            )

            // The link-email, know and close callbacks all set deviceRemindShown to true before
            // calling the presenter.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.LinkEmailButton",
                    { jsonData, normalCallback ->
                        SdkConfig.getInstance().deviceRemindShown = true
                        presenter.pluginBindEmail()
                    },
                    OSTools.getString("bind_email_oversea"),
                    true,
                    null
                )
            )
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.KnowButton",
                    { jsonData, normalCallback ->
                        SdkConfig.getInstance().deviceRemindShown = true
                        presenter.pluginNotRemind()
                    },
                    OSTools.getString("other_device_know"),
                    true,
                    null
                )
            )
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.CloseButton",
                    { _, _ ->
                        SdkConfig.getInstance().deviceRemindShown = true
                        presenter.pluginOnClose()
                    },
                    "",
                    true,
                    null
                )
            )
            // Back only calls pluginOnBack and leaves deviceRemindShown as it was.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.BackButton",
                    { _, _ ->
                        presenter.pluginOnBack()
                    },
                    "",
                    true,
                    null
                )
            )
        }
    }
}
