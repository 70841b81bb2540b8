/*
 * Supplies the "Login.SocialLogin" event with a lazily created SocialLoginPresenter.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.dalvivex.sdk.platform.module.login.SocialLoginPresenter

/**
 * 社交登陆页事件
 *
 */
abstract class SocialLoginComboUIEvent :
    AbstractComboUIEvent<SocialLoginPresenter>("Login.SocialLogin") {

    private val lifecyclePresenterDelegate =
        lazy {
            // The presenter is built and onCreate is called once, on the first read of
            // lifecyclePresenter; later reads return the same instance.
            SocialLoginPresenter().apply {
                onCreate()
            }
        }

    override val lifecyclePresenter: SocialLoginPresenter get() {
        return lifecyclePresenterDelegate.value
    }

}
