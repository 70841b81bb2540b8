/*
 * Registers the loading-toast slot "Common.LoadingToast" with one notice element whose text is the
 * "loading" string and whose click handler does nothing. The slot has no presenter lifecycle, only
 * IUILifecycle.NONE.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools

abstract class CommonLoadingToastUIEvent :
    AbstractComboUIEvent<IUILifecycle>("Common.LoadingToast") {
    override val lifecyclePresenter: IUILifecycle
        get() = IUILifecycle.NONE

    companion object {
        /**
         * Only registers the element; nothing here displays the slot.
         */
        fun prepareUI() {
            ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast")
                .elementsManager().registerElement(
                    ComboElementFactory.baseElement(
                        "Common.LoadingToast.Notice", { _, _ -> },
                        OSTools.getString("loading"), true, null
                    )
                )
        }
    }
}
