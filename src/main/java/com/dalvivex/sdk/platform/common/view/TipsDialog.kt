/*
 * Shows a TipsLayout in an AlertDialog and keeps the window in sticky immersive mode. The
 * constructor builds the layout from its icon paths, tips text, listeners and button texts;
 * onCreate later sets it as the content and hands the window to WindowUtils.onWindowCreate. Each
 * time the window gains focus, the system bars are hidden again. Methods check the shared m__m
 * field first and, when it reports a redirect for their index, go through invocationDispatch
 * instead.
 */
package com.dalvivex.sdk.platform.common.view

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.torvinor.support.base.utils.WindowUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.ScreenUtils

class TipsDialog : AlertDialog {

    /**
     * Assigned in the constructor, before onCreate runs, so setContentView always receives it.
     */
    var mLayout: TipsLayout

    constructor(
        context: Context,
        leftIconPath: String,
        midIconPath: String,
        rightIconPath: String,
        tipsText: String,
        titleClickListener: TipsLayout.TitleClickListener?,
        multipleButtonClickListener: TipsLayout.MultipleButtonClickListener?,
        vararg btnsText: String) : super(context) {
        mLayout = TipsLayout(
            context,
            leftIconPath,
            midIconPath,
            rightIconPath,
            tipsText,
            titleClickListener,
            multipleButtonClickListener, *btnsText
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        // window!! throws if the dialog has no window at this point.
        WindowUtils.onWindowCreate(window!!)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, hasFocus)
                return
            }
        }
        super.onWindowFocusChanged(hasFocus)
        // Applied only when focus is gained. The flags combine full screen, hidden navigation,
        // sticky immersive and stable layout, so content is laid out as if the bars were absent.
        if (hasFocus) {
            val decorView: View = window!!.decorView
            val uiOptions: Int = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            decorView.systemUiVisibility = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun getPx(i: Int): Int {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                return runtime.invocationDispatch(2, this, i) as Int
            }
        }
        return ScreenUtils.getDesignPx(context, i.toFloat())
    }
}
