/*
 * Shows one account row with a right-side icon, plus close, enter-game and other-login controls
 * wired to plain callbacks. The icon row's click always goes through rightCallback, which update
 * and setRightClickListener replace. This lets the icon's action change without registering a new
 * listener on SelectView.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SelectView
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.entity.AccountEntity

/** The last-login screen: the chosen account row (delete or expand icon), enter game, other ways. */
class SelectLayout(context: Context, account: String, notice: String, icon: String) :
    SimpleLayout(context, false, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private val selectView = SelectView(context, account, notice, "", icon, null, true)
    private val close = TextView(context).apply { text = "×" }
    private val enter = MainStyleButton(context).apply { text = OSTools.getString("enter_game") }
    private val other = TextView(context).apply { text = OSTools.getString("other_login") }
    private var rightCallback: ((View) -> Unit)? = null

    init {
        listOf(close, selectView, enter, other).forEach { parent.addView(it) }
        // This single registration forwards to whatever rightCallback holds at click time; a null
        // callback makes the tap do nothing.
        selectView.setRightClickListener { v -> rightCallback?.invoke(v) }
    }

    /** Shows the account with either the delete icon (single account) or the expand arrow. */
    fun update(account: AccountEntity?, deleteIcon: String?, onDelete: (() -> Unit)?, expandIcon: String?, onExpand: ((View) -> Unit)?) {
        account?.let { selectView.setContent(it.getTipsAccount(true), it.loginNotice, it.icon) }
        changeRightIcon(deleteIcon ?: expandIcon)
        // The icon is deleteIcon when non-null, else expandIcon. The click goes to onExpand when
        // given, else to onDelete wrapped to ignore the view. With all of them null, the icon is
        // cleared and the row's tap does nothing.
        rightCallback = onExpand ?: onDelete?.let { d -> { _: View -> d() } }
    }

    fun changeRightIcon(path: String?) {
        // The old bitmap is cleared first, so a null or unreadable path leaves no stale icon.
        selectView.right.setImageBitmap(null)
        if (path == null) return
        // runCatching drops a missing asset or a decoding error. use closes the asset stream
        // either way.
        runCatching { context.assets.open(path).use { selectView.right.setImageBitmap(BitmapFactory.decodeStream(it)) } }
    }

    fun setRightClickListener(listener: (View) -> Unit) {
        rightCallback = listener
    }

    fun setOtherLoginListener(listener: () -> Unit) = other.setOnClickListener { listener() }

    fun setLoginListener(listener: () -> Unit) = enter.setOnClickListener { listener() }

    fun setOnCloseListener(listener: () -> Unit) = close.setOnClickListener { listener() }

    fun getSelectView(): View = selectView

    /**
     * Like any view size, this reads 0 until the row has been laid out.
     */
    fun getSelectWidth(): Int = selectView.width

    fun getSelectHeight(): Int = selectView.height
}
