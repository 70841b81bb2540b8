/*
 * Shows a screen of extra login choices. When it is built, it asks getLoginSelectLayouts(1) for
 * entries and shows them in a MoreLoginLayout, or finishes at once if there are none. The
 * overrides supply the platform list, the presenter from AccountLoginComboUIEvent, and a fixed
 * back target. Each override first checks m__m for a redirect.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.view.MotionEvent
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.view.MoreLoginLayout

class MoreLoginActivity(sdkActivity: SdkActivity, intent: Intent) :
    FlexibleLoginActivity<MoreLoginActivity, AccountLoginPresenter>(sdkActivity, intent) {

    companion object {
        // Hotfix patch hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // An empty result calls finish() from inside init, so the activity closes without any
        // content view being set.
        val loginSelectLayouts = getLoginSelectLayouts(1)
        if (loginSelectLayouts.isNotEmpty()) {
            sdkActivity.setContentView(
                    MoreLoginLayout(
                            sdkActivity,
                            true,
                            loginSelectLayouts
                    )
            )
        } else {
            finish()
        }
    }

    override fun getPlatforms(): List<String>? {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as List<String>?
        }
        val list: MutableList<String> = ArrayList()
        // "ts" is added first when guest login is supported, so it sits at index 0 ahead of the
        // other platforms.
        if (SdkConfig.getInstance().getInitConfig().supportGuestLogin()) {
            list.add("ts")
        }
        list.addAll(SdkConfig.getInstance().getInitConfig().supportOtherLogin())
        // Lists longer than three lose their first two entries. For example, ["ts", a, b, c]
        // becomes [b, c]. With guest login enabled this always drops "ts". Lists of three or fewer
        // are returned as built.
        if (list.size > 3) {
            list.removeAt(0)
            list.removeAt(0)
        }
        return list
    }

    override fun getPresenter(): AccountLoginPresenter? {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as AccountLoginPresenter?
        }
        return AccountLoginComboUIEvent.getPresenter()
    }

    override fun getBackModel(): String? {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
        }
        // Back navigation always targets AccountLoginActivity by class name, whatever the state.
        return "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
    }

    // Multi-touch events are swallowed
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, ev) as Boolean
        }

        // A single-pointer event goes through normal dispatch. More than one pointer returns true
        // without calling super.
        return if (ev.pointerCount <= 1) {
            super.dispatchTouchEvent(ev)
        } else true
    }
}
