/*
 * Shows a guest-account tip screen inside the host SdkActivity in one of two modes, chosen by the
 * "is_show_bind" extra (default true). In bind mode the button completes login with the stored
 * current account, and closing saves a preference flag before finishing. In trial-only mode the
 * button just finishes. A non-empty "guest_notice" extra replaces whichever tip text the mode set.
 */
package com.dalvivex.sdk.platform.module.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.ActivityManager;
import com.landaRen.support.utils.PreferenceTools;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.BaseActivity;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.other.view.GuestBindTipsLayout;

/**
 * 游客绑定帐号提示
 */
public class GuestBindTipsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in the constructor from the intent and read by onClick, so the mode is fixed before any
	 * click arrives.
	 */
	public boolean isBindTips = true;

	public GuestBindTipsActivity(SdkActivity activity, Intent data) {
		super(activity);
		GuestBindTipsLayout layout = new GuestBindTipsLayout(activity);
		layout.setClickListener(this);
		isBindTips = data.getBooleanExtra("is_show_bind", true);
		if (isBindTips) {
			layout.setTipsText(OSTools.getString("tips_bind_account"));
			layout.setButtonText(OSTools.getString("fast_game"));
			// The close action exists only in bind mode, where it stores "login_status_os" = true
			// before finishing.
			layout.setCloseListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
					mSdkActivity.finish();
				}
			});
		} else {
			layout.setTipsText(OSTools.getString("tips_exprience_full_os"));
			layout.setButtonText(OSTools.getString("tips_ok"));
		}
		// Applied after the mode branch so a supplied notice overrides the mode's text; a null or
		// empty extra keeps it.
		String notice = data.getStringExtra("guest_notice");
		if (!TextUtils.isEmpty(notice)) {
			layout.setTipsText(notice);
		}
		activity.setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		// 绑定帐号
		if (isBindTips) {
			final AccountEntity account = SdkConfig.getInstance().getCurrentAccountEntity();
			if (account != null) {
				// Reports the stored uid, token and country as a login result. This is skipped
				// when there is no current account.
				LoginManager.getInstance().loginResult(account.getUid(), account.getToken(), true, account.getCountry());
			}
			// The activity stack is cleared in bind mode whether or not an account was found.
			ActivityManager.getInstance().clear();
		} else { // 仅限体验提示
			mSdkActivity.finish();
		}
	}
}
