/*
 * Shows an AutoLoginNoticeNewLayout in a dialog with the SimpleLoadingDialog style and makes it
 * full screen once visible. onCreate sets the content, keeps the window unfocusable, lets it
 * extend into short-edge display cutouts on Android P and later, and stops outside touches from
 * dismissing it. The show listener then hides the status and navigation bars and only after that
 * clears the unfocusable flag. As in the other views, m__m can reroute onCreate and the show
 * callback through invocationDispatch.
 */
package com.dalvivex.sdk.platform.common.view

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.module.login.view.AutoLoginNoticeNewLayout

class SimpleLoadingDialog : Dialog {

    constructor(context: Context) : super(context, R.style.SimpleLoadingDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(AutoLoginNoticeNewLayout(context))

        // Stay unfocusable until shown so the system bars are not revealed
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // layoutInDisplayCutoutMode exists from API 28, so older versions skip it; the attributes
        // are assigned back so the window applies the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window?.attributes
            attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = attributes
        }
        setCanceledOnTouchOutside(false)
        setOnShowListener { dialog ->
            m__m?.let { runtime ->
                if (runtime.isRedirect(1)) {
                    runtime.invocationDispatch(1, null, this, dialog)
                    return@setOnShowListener
                }
            }
            val uiFlags =
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            window?.decorView?.systemUiVisibility = uiFlags
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
