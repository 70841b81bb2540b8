/*
 * Wraps one ProgressDialog tied to an activity that is held only through a WeakReference. Showing
 * and dismissing do nothing once the activity has been collected or is finishing. newDialog swaps
 * in a fresh dialog for the same activity and returns this, so calls can be chained.
 */
package com.dalvivex.sdk.platform.common.utils

import android.app.Activity
import android.text.TextUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference

/**
 * description:统一dialog样式
 */
class DialogHelper(activity: Activity) {

    companion object {
        /**
         * When this is non-null and isRedirect is true for a method's index, the method hands its
         * call to invocationDispatch and returns without running its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    @JvmField
    var mDialog: ProgressDialog
    @JvmField
    var mActivity: WeakReference<Activity>

    init {
        mDialog = ProgressDialog(activity)
        mActivity = WeakReference(activity)
    }


    fun showDialog() {
        if(m__m?.isRedirect(0) == true){
            m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        // Passing null makes the overload below use the default loading text.
        showDialog(null)
    }

    fun newDialog(): DialogHelper {
        if(m__m?.isRedirect(1) == true){
            return m__m?.invocationDispatch(1, this, *ArrayHelper.EMPTY) as DialogHelper;
        }
        // The previous dialog is dropped without being dismissed, so calling this while it is
        // showing leaves that dialog on screen.
        mDialog = ProgressDialog(mActivity.get())
        return this
    }


    /**
     * 入参内容为loading下的文案，为空时使用默认文案
     */
    fun showDialog(notice: String?) {
        if(m__m?.isRedirect(2) == true){
            m__m?.invocationDispatch(2, this, notice);
            return
        }
        val activity = mActivity.get() ?: return
        if (activity.isFinishing) {
            return
        }
        mDialog.show()
        // An empty or null notice falls back to the text that OSTools returns for the "loading"
        // key.
        if (TextUtils.isEmpty(notice)) {
            mDialog.setLoadingText(OSTools.getString("loading"))
        } else {
            mDialog.setLoadingText(notice)
        }
    }


    fun dismissDialog() {
        if(m__m?.isRedirect(3) == true){
            m__m?.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }

        val activity = mActivity.get() ?: return

        if (activity.isFinishing) {
            return
        }

        // Only dismisses a dialog that is currently showing, so calling this when nothing is shown
        // does nothing.
        if (mDialog.isShowing) {
            mDialog.dismiss()
        }
    }
}
