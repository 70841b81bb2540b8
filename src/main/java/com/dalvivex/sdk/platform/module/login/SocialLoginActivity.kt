/*
 * Shows the social login screen. The constructor builds a SocialLoginLayout and makes it the
 * SdkActivity's content. The layout's guest button and platform buttons call the presenter.
 * getPresenter creates and starts that presenter, and getPlatforms lists the login options that
 * the init config enables.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.view.SocialLoginLayout

class SocialLoginActivity : FlexibleLoginActivity<SocialLoginActivity, SocialLoginPresenter> {
    var mLayout: SocialLoginLayout? = null

    constructor(sdkActivity: SdkActivity, intent: Intent) : super(sdkActivity, intent) {
        // The flag is true when at least one stored account is not third-party; the lambdas read
        // mPresenter only when clicked.
        mLayout = SocialLoginLayout(
            sdkActivity,
            PassportOSHelper.getAccountListCountExcludeThirdParty() != 0L,
            { mPresenter.guestLogin() },
            { type -> mPresenter.handleOnClick(type) }
        )
        sdkActivity.setContentView(mLayout)
    }

    override fun getPresenter(): SocialLoginPresenter {
        val socialLoginPresenter = SocialLoginPresenter()
        // onCreate runs before the presenter is returned, so it is started before first use.
        socialLoginPresenter.onCreate()
        return socialLoginPresenter
    }

    override fun getPlatforms(): List<String> {
        val platforms: MutableList<String> =
            ArrayList<String>()
        // "ts" is listed first, only when guest login is supported, followed by the config's other
        // platforms in their order.
        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            platforms.add("ts")
        }
        platforms.addAll(
            SdkConfig.getInstance().initConfig.supportOtherLogin()
        )
        return platforms
    }
}
