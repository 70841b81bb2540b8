/*
 * Shows and hides a ProgressDialog over the activity that was current at construction, using a
 * default loading text when none is given. An instance works for one show/hide pair. Hiding clears
 * both the dialog and the activity, and once activity is null a later show draws nothing.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.app.Activity
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.language.MultiLangManager

class PassportNativeProgressHelper {

    var activity: Activity? = ComboApplication.getCurrentActivity()
        set(value) {
            field = value
        }

    private var dismissDialog: ProgressDialog? = null

    fun showProgressWithLoading(noticeText: String? = null) {
        if (activity != null && activity?.isFinishing == false) {
            try {
                // Any earlier dialog from this instance is dismissed first, so repeated shows do
                // not stack dialogs. Dismissal errors are only logged.
                dismissDialog?.dismiss()
            } catch (exception: Exception) {
                LogUtils.e(exception.stackTraceToString())
            }
            activity?.let {
                dismissDialog = ProgressDialog(it)
                dismissDialog?.setLoadingText(
                    if (TextUtils.isEmpty(noticeText)) MultiLangManager.getString("phone_message_request") else noticeText
                )
                dismissDialog?.show()
            }
        } else {
            // Dropping a finishing or absent activity makes the matching hide do nothing beyond
            // clearing the fields.
            activity = null
        }
    }

    fun hideProgressWithLoading() {
        if (activity != null && activity?.isFinishing == false) {
            try {
                dismissDialog?.let {
                    if (it.isShowing) it.dismiss()
                }
            } catch (exception: Exception) {
                LogUtils.e(exception.stackTraceToString())
            }
        }
        dismissDialog = null
        activity = null
    }
}
