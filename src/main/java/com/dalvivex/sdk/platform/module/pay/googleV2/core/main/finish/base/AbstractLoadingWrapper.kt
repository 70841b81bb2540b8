/*
 * Shows and hides a global loading toast, skipping it when no live activity is current.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base

import android.app.Activity
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools

/**
 * 加载弹窗
 **/
abstract class AbstractLoadingWrapper {

    private var mActivity: Activity? = null

    fun showLoading() {
        // Remembered so dismissLoading checks the same activity.
        mActivity = ComboApplication.getCurrentActivity()
        if (mActivity == null || mActivity?.isFinishing == true) {
            LogUtils.d("---> OverSeaProgressSubscriber illegalStatus $mActivity")
        } else {
            ReplaceableUIManager.showToastWithLoading(OSTools.getString("loading"))
        }
    }

    fun dismissLoading() {
        // Before any showLoading call mActivity is null, so nothing is closed.
        if (mActivity != null && mActivity?.isFinishing == false) {
            ReplaceableUIManager.closeToastWithLoading()
        }
    }
}
