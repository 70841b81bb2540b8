/*
 * Supplies the presenter for the "Common.Loading" UI event. It prefers the lazy presenter of a
 * registered CommonLoadingUIEvent and otherwise builds one, using the passport variant when
 * PassportOSHelper.isOpenPassport() is true and calling onCreate before returning it.
 */
package com.dalvivex.sdk.platform.coordinator

import android.os.Handler
import android.os.Looper
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticePresenter
import com.dalvivex.sdk.platform.module.login.passport.PassportAutoLoginNoticePresenter

abstract class CommonLoadingUIEvent :
    AbstractComboUIEvent<AutoLoginNoticePresenter>("Common.Loading") {

    companion object {
        val presenter: AutoLoginNoticePresenter
            get() {
                // When the registered event is not a CommonLoadingUIEvent, every read of this
                // property builds and creates a new presenter, so two reads give two different
                // instances.
                return when (val event = ReplaceableUIManager.getInterfaceEvent(
                    "Common.Loading"
                )) {
                    is CommonLoadingUIEvent -> {
                        event.lifecyclePresenter
                    }
                    else -> {
                        if (PassportOSHelper.isOpenPassport()) {
                            PassportAutoLoginNoticePresenter().also { it.onCreate() }
                        } else {
                            AutoLoginNoticePresenter().also { it.onCreate() }
                        }
                    }
                }
            }

        fun startVerify() {
            // The presenter is looked up inside the posted block, so it is resolved 500 ms later
            // on the main thread rather than when startVerify is called.
            Handler(Looper.getMainLooper()).postDelayed({
                presenter.startVerify()
            }, 500)
        }
    }

    /**
     * 使用懒加载，保证每次获取到的都是同一个 presenter 实例。
     */
    override val lifecyclePresenter: AutoLoginNoticePresenter by lazy {
        val presenter = if (PassportOSHelper.isOpenPassport()) {
            PassportAutoLoginNoticePresenter()
        } else {
            AutoLoginNoticePresenter()
        }
        presenter.onCreate()
        presenter
    }
}
