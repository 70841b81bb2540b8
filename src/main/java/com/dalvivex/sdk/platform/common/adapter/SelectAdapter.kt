/*
 * Lists saved accounts in a RecyclerView, followed by one extra footer row for signing in with
 * another account. getItemCount adds the footer row, getItemViewType marks it FOOT, and
 * onCreateViewHolder builds a SelectView for account rows or a styled text view for the footer.
 * Taps on a row, on its delete control and on the footer are passed to the three constructor
 * lambdas.
 */
package com.dalvivex.sdk.platform.common.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.SelectView
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectAdapter(private val context: Context, private val data: List<AccountEntity>?,
                    private val listener: (AccountEntity) -> Unit, private val deleteListener: (Int, AccountEntity) -> Unit,
                    private val otherAccountListener: () -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than NORMAL, in practice FOOT, gets the footer view.
        return if(viewType == NORMAL) {
            val view = SelectView(context, null, null, null, null, null, false)
            SelectViewHolder(view)
        }else {
            OtherSelectViewHolder(createOtherLogin())
        }
    }

    /**
     * The footer position equals the list size, i.e. just after the last account; with a null
     * list, position 0 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position == (data?.size ?: 0)){
            FOOT
        }else{
            NORMAL
        }
    }

    // 末尾多出一项用于登录其他账号
    override fun getItemCount(): Int {
        return (data?.size ?: 0) + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is SelectViewHolder) {
            // Only account rows reach here, and their positions are below the list size, so the
            // list is non-null.
            val data = data!![position]
            val view = holder.view
            // The row tap reads the field list again when clicked, while the delete tap passes the
            // position and the entry captured at bind time.
            view.setOnClickListener {
                listener(this.data!![position])
            }
            view.setRightClickListener {
                deleteListener(position, data)
            }
            view.setContent(data.getTipsAccount(true), data.loginNotice, data.icon)
        } else if (holder is OtherSelectViewHolder) {
            val view = holder.view
            view.text = OSTools.getString("another_account")
            view.setOnClickListener {
                // The caller's lambda runs before the other-account login UI is shown.
                otherAccountListener()
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            }
        }
    }

    private fun createOtherLogin():TextView {
        val view = WordWrapTextView(context)
        view.id = R.id.bottom_button_oversea_other_login
        // Full width, with a fixed height of 82 design units scaled by ScreenUtils.
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 82f))
        view.gravity = Gravity.CENTER

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        view.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        // A font failure is only logged at debug level, and the view keeps its default typeface.
        try {
            val typeFace = ComboFontManager.createTypeface(context)
            ComboFontManager.applyFont(view, SdkConfig.getInstance().fontsPath, typeFace)
        } catch (e: java.lang.Exception) {
            LogUtils.d(e.message)
        }

        return view
    }

    class SelectViewHolder(private val selectView: SelectView): RecyclerView.ViewHolder(selectView) {
        val view: SelectView get() = selectView
    }

    class OtherSelectViewHolder(private val textView: TextView): RecyclerView.ViewHolder(textView) {
        val view: TextView get() = textView
    }


    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        const val NORMAL = 1
        const val FOOT = 2
    }
}
