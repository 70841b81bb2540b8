/*
 * Shows the auto-login notice screen. The constructor sets AutoLoginNoticeNewLayout as the content
 * view of the wrapped SdkActivity. The presenter is not created here; it is fetched from
 * CommonLoadingUIEvent's companion. The platform list is taken from that presenter, and leaving
 * the screen plays only a fade-out. Every override first checks the static RuntimeDirector. When
 * the director is set and reports that method's index as redirected, the call goes to the director
 * and the body is skipped.
 */
package com.dalvivex.sdk.platform.module.login;

import android.content.Intent;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent;
import com.dalvivex.sdk.platform.module.login.view.AutoLoginNoticeNewLayout;

import java.util.List;

public class AutoLoginNoticeActivity extends FlexibleLoginActivity<AutoLoginNoticeActivity, AutoLoginNoticePresenter> {
    /**
     * Static redirect hook shared by every instance. While it is null, each method runs its own
     * body. The overrides below check indices 0 to 4.
     */
    public static RuntimeDirector m__m;

    //自动登录
    public AutoLoginNoticeActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        sdkActivity.setContentView(new AutoLoginNoticeNewLayout(sdkActivity));
    }

    @Override
    public AutoLoginNoticePresenter getPresenter() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (AutoLoginNoticePresenter) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        return CommonLoadingUIEvent.Companion.getPresenter();
    }

    @Override
    public void onExitAnim() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }
        // Passing 0 as the enter animation means only the outgoing fade-out plays.
        getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public List<String> getPlatforms() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (List<String>) runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY);
        }
        // This can be null. The presenter returns null unless the first stored account is a
        // third-party account.
        return getPresenter().getPlatforms();
    }


    @Override
    public void onResume() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
            return;
        }
        super.onResume();
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Boolean) runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
        }
        // On the unredirected path, this returns true for every back press.
        return true;
    }
}
