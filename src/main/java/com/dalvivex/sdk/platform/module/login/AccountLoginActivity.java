/*
 * Account-and-password login screen: the constructor records a login trace, resets login state,
 * picks an AccountLoginLayout variant, sets it as the host's content and registers this object as
 * both its click listener and close listener. The button callbacks don't log in by themselves;
 * each looks up a named coordinator element and invokes it with a JSONObject payload. So register,
 * forgot-password, login and close all run through CoordinatorUtils. getBackModel returns an empty
 * string. The class declares its own static m__m, so its redirect indices are numbered apart from
 * any superclass field.
 */
package com.dalvivex.sdk.platform.module.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.landaRen.support.utils.Tools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LogRetentionHelper;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.config.GeeManager;
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager;
import com.dalvivex.sdk.platform.module.login.passport.AuthState;
import com.dalvivex.sdk.platform.module.login.view.AccountLoginLayout;
import com.dalvivex.sdk.platform.module.login.view.MultipleLoginLayout;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccountLoginActivity extends FlexibleLoginActivity<AccountLoginActivity, AccountLoginPresenter>
        implements AccountLoginLayout.OnClickListener, View.OnClickListener {

    public static RuntimeDirector m__m;

    public AccountLoginActivity(SdkActivity activity, Intent intent) {
        super(activity, intent);
        MDKOSTracker.trackLogin(1, 1);
        LogRetentionHelper.INSTANCE.resetLrsag();
        PassportOSHelper.clearLoginStatus();
        PassportOSHelper.clearLoginStatus();
        PassportOSHelper.clearLoginStatus();

        List<MultipleLoginLayout> loginLayouts = getLoginSelectLayouts(0);

        AccountLoginLayout layout;
        // When the count of accounts that exclude third-party ones is zero, the three-argument
        // layout constructor is used with false; otherwise the two-argument one.
        if (PassportOSHelper.getAccountListCountExcludeThirdParty() == 0) {
            layout = new AccountLoginLayout(activity, false, loginLayouts);
        } else {
            layout = new AccountLoginLayout(activity, loginLayouts);
        }
        // The layout is set as content before the listeners and the prefilled user info are
        // applied.
        activity.setContentView(layout);
        layout.setClickListener(this);
        layout.setCloseOnClickListener(this);
        configUserInfo(layout, intent);
    }

    /**
     * A null intent or a missing "activity_bundle" leaves the layout untouched. Otherwise the
     * "username" string is passed on, and it is null if that key is absent.
     */
    private void configUserInfo(AccountLoginLayout layout, Intent intent) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, layout, intent);
            return;
        }
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("activity_bundle");
        if (bundle != null) {
            layout.setUserInfo(bundle.getString("username"));
        }
    }

    private void compatKeyboard() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this);
            return;
        }
        Tools.hideKeyboard(mSdkActivity);
    }

    /**
     * Returns an empty string unless redirected.
     */
    @Override
    public String getBackModel() {
        if (m__m != null && m__m.isRedirect(3)) {
            return (String) m__m.invocationDispatch(3, this);
        }
        return "";
    }

    @Override
    public void register() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this);
            return;
        }
        // The button element is invoked with an empty payload and a null second argument.
        CoordinatorUtils.INSTANCE
                .getElementById("Login.OverseaAccountLogin.RegisterButton")
                .getInvocation()
                .invoke(new JSONObject(), null);
    }

    @Override
    public void forgetPwd() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this);
            return;
        }
        CoordinatorUtils.INSTANCE
                .getElementById("Login.OverseaAccountLogin.ForgetPasswordButton")
                .getInvocation()
                .invoke(new JSONObject(), null);
    }

    @Override
    public void enterGame(String username, String password) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, username, password);
            return;
        }
        // The payload keys are "account" and "password". The keyboard is hidden only after the
        // login element has been invoked.
        HashMap<String, String> map = new HashMap<>();
        map.put("account", username);
        map.put("password", password);
        CoordinatorUtils.INSTANCE
                .getElementById("Login.OverseaAccountLogin.LoginButton")
                .getInvocation()
                .invoke(new JSONObject(map), null);
        compatKeyboard();
    }

    @Override
    public List<String> getPlatforms() {
        if (m__m != null && m__m.isRedirect(7)) {
            return (List<String>) m__m.invocationDispatch(7, this);
        }
        // Computed by the coordinator on every call rather than cached.
        return CoordinatorUtils.INSTANCE.calculateLoginPlatforms();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, newConfig);
            return;
        }
        // super is not called, so the superclass handling of this callback is skipped.
        GeeManager.getInstance().onConfigurationChanged();
    }

    @Override
    public AccountLoginPresenter getPresenter() {
        if (m__m != null && m__m.isRedirect(2)) {
            return (AccountLoginPresenter) m__m.invocationDispatch(2, this);
        }
        // The presenter is taken from AccountLoginComboUIEvent's companion rather than built here.
        return AccountLoginComboUIEvent.Companion.getPresenter();
    }

    @Override
    public void onDestroy() {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this);
            return;
        }
        // Auth state is reset to Other before the superclass teardown runs.
        AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, v);
            return;
        }
        // Also serves as the close listener set in the constructor: it resets auth state, then
        // invokes the close element.
        AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
        CoordinatorUtils.INSTANCE
                .getElementById("Login.OverseaAccountLogin.CloseButton")
                .getInvocation()
                .invoke(new JSONObject(), null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (m__m != null && m__m.isRedirect(11)) {
            return (boolean) m__m.invocationDispatch(11, this, ev);
        }
        // Events with more than one pointer are consumed and not passed on, so only single-pointer
        // touches reach the views. Example: a two-finger tap returns true without calling super.
        if (ev.getPointerCount() > 1) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
