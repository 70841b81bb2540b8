/*
 * Builds the content of a login dialog as a vertical LinearLayout holding one RecyclerView whose
 * SocialLoginAdapter lists the login choices. Taps reported by the adapter are forwarded to the
 * onGuestLogin and onThirdPartyLogin lambdas given to the constructor, and their empty defaults
 * make unhandled taps do nothing. Sizes go through getPx or ScreenUtils.getDesignPx, so the
 * numbers are design units scaled to the screen.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.adapter.SocialLoginAdapter
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.SimpleLayout

/**
 * 三方登录选择列表布局
 */
class SocialLoginLayout(
    context: Context,
    back: Boolean,
    private val onGuestLogin: () -> Unit = {},
    private val onThirdPartyLogin: (platform: Int) -> Unit = {}
) : SimpleLayout(
    context, back, ScreenUtils.getDesignPx(context, 600f),
    ScreenUtils.getDesignPx(context, 600f)
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    // When the static director is set and reports index 0 as redirected, its dispatch result is
    // returned in place of the built view, so nothing below runs.
    override fun getContentView(vararg exts: Any): View {
        val rd = m__m
        if (rd != null && rd.isRedirect(0)) {
            return rd.invocationDispatch(0, this, exts) as View
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            lp.gravity = RelativeLayout.CENTER_HORIZONTAL
            lp.topMargin = getPx(30)
            layoutParams = lp
            gravity = Gravity.CENTER_HORIZONTAL
            addView(createSocialListView().apply {
                // The list is a fixed 600 by 402 design units with 40 on each side, inside a
                // parent that fills the dialog and sits 30 below its top.
                layoutParams = LinearLayout.LayoutParams(getPx(600), getPx(402)).apply {
                    gravity = RelativeLayout.CENTER_HORIZONTAL
                    leftMargin = getPx(40)
                    rightMargin = getPx(40)
                }
            })
        }
        return layout
    }

    private fun createSocialListView(): RecyclerView {
        val rd = m__m
        if (rd != null && rd.isRedirect(1)) {
            return rd.invocationDispatch(1, this, *ArrayHelper.EMPTY) as RecyclerView
        }
        val rv = RecyclerView(context)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                // spacing above every item except the first
                if (parent.getChildAdapterPosition(view) != 0) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION for a view not
                    // bound to the adapter, and that value also gets the 15 unit gap.
                    outRect.top = getPx(15)
                }
            }
        })
        rv.adapter = SocialLoginAdapter(
            context,
            {
                onGuestLogin.invoke()
            },
            {
                onThirdPartyLogin.invoke(it)
            }
        )
        return rv
    }
}
