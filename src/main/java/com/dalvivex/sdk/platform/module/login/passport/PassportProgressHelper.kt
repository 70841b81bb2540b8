/*
 * Shows and hides the shared loading toast from ReplaceableUIManager, but only while the activity
 * captured at construction is alive. After hide, activity is null, so the same instance shows
 * nothing again.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.app.Activity
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class PassportProgressHelper {

    var activity: Activity? = ComboApplication.getCurrentActivity()
        set(value) {
            field = value
        }

    fun showProgressWithLoading(noticeText: String? = null) {
        if (activity != null && activity?.isFinishing == false) {
            ReplaceableUIManager.showToastWithLoading(
                if (noticeText.isNullOrEmpty()) MultiLangManager.getString("phone_message_request") else noticeText
            )
        } else {
            // With no live activity the toast is skipped, and the later hide skips closing it as
            // well.
            activity = null
        }
    }

    fun hideProgressWithLoading() {
        if (activity != null && activity?.isFinishing == false) {
            ReplaceableUIManager.closeToastWithLoading()
        }
        activity = null
    }
}
