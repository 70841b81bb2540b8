/*
 * Builds a vertical, full-size panel with a nine-patch background that stacks a SelectView showing
 * the given account, a thin divider and the supplied RecyclerView, in that order. initView runs
 * from init, so selectView is set before callers reach setClickListener or update, which both
 * forward to it. Each method first checks the shared companion field m__m: when it is set and
 * reports a redirect for that method's index, the call goes to invocationDispatch and the local
 * body is skipped. Sizes pass through getPx, which scales design pixels to the screen.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectWindowLayout(
    context: Context,
    val account: AccountEntity,
    val listView: RecyclerView

) : LinearLayout(context) {

    /**
     * Assigned only inside initView; the isInitialized checks below cover the case where a
     * redirected initView never assigned it.
     */
    lateinit var selectView: SelectView

    init {
        initView()
    }

    //region init
    private fun initView() {
        // Index 0 belongs to initView and indexes 1 to 4 to the methods below, so each redirect
        // check must keep its own number.
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                return
            }
        }
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = VERTICAL

        background = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_account_list_bg_default.png")
        )

        // Filled from the constructor's account; update later refreshes the same three account
        // values through setContent.
        selectView =
            SelectView(
                context,
                account.getTipsAccount(true),
                account.loginNotice,
                null,
                account.icon,
                Icon.getIconPath("sdk/img/lastlogin_up_default.png"),
                true
            )

        // The order of addView calls sets the vertical stacking: account row, divider, then list.
        addView(selectView)

        addView(addDividerView())

        addView(listView)

        setPadding(0, 0, 0, getPx(2))

    }

    private fun addDividerView(): View {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                // The redirected result is cast to View; the !! turns a null result into an
                // exception.
                return runtime.invocationDispatch(1, this, *ArrayHelper.EMPTY)!! as View
            }
        }
        val view = View(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, getPx(2))
        params.setMargins(getPx(24), 0, getPx(24), 0)
        view.layoutParams = params
        view.setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
        return view
    }
    //endregion

    //region publicMethod
    fun setClickListener(listener: () -> Unit) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(2, this, listener)
                return
            }
        }
        // If selectView was never assigned, the listener is dropped without any error.
        if (::selectView.isInitialized) {
            // Only the right-side click of selectView triggers the listener.
            selectView.setRightClickListener {
                listener.invoke()
            }
        }
    }

    fun update(account: AccountEntity?) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                runtime.invocationDispatch(3, this, account)
                return
            }
        }
        // A null account leaves the current content in place.
        if (account == null) return
        if (::selectView.isInitialized) {
            selectView.setContent(
                account.getTipsAccount(true),
                account.loginNotice,
                account.icon
            )
        }
    }
    //endregion
    private fun getPx(px: Int): Int {
        m__m?.let { runtime ->
            if (runtime.isRedirect(4)) {
                return runtime.invocationDispatch(4, this, px)!! as Int
            }
        }
        return ScreenUtils.getDesignPx(context, px.toFloat())
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
