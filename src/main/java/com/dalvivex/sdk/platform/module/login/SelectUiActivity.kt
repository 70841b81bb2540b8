/*
 * Runs a saved-account picker for login. On construction it clears the login status and loads the
 * first account that is not third-party; if there is none it finishes and reports a login failure,
 * otherwise it builds a SelectLayout and wires its listeners, so that logging in hands
 * currentAccountEntity to the presenter's startVerify. With exactly one saved account the right
 * icon is a delete icon, and with several it is an expand arrow that opens a dropdown PopupWindow
 * listing the accounts. Picking or deleting there updates currentAccountEntity, the layout and the
 * popup. Each icon refresh rereads the account count from PassportOSHelper, so the icon follows
 * deletions.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.adapter.SelectAdapter
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.view.SelectWindowLayout
import com.dalvivex.sdk.platform.common.view.TwoBottomBtnDialog
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.OSResult
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.passport.PassportSelectUiPresenter
import com.dalvivex.sdk.platform.module.login.view.SelectLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class SelectUiActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<SelectUiPresenter>(sdkActivity) {
    var mLayout: SelectLayout? = null
    /**
     * The account shown in the layout and sent to startVerify; it becomes null when the last
     * remaining account is deleted through deleteCallback.
     */
    var currentAccountEntity: AccountEntity? = null
    /**
     * The account dropdown; showPopupwindow builds a new one on each open.
     */
    var window: PopupWindow? = null
    /**
     * Used as the right-icon action only while exactly one account exists, and it asks for
     * confirmation before deleting.
     */
    val deleteCallback: () -> Unit = {
        val mTwoBottomBtnDialog = TwoBottomBtnDialog(sdkActivity) { flag ->
            // 1 = the confirm button of the dialog
            if (flag == 1) {
                val list = PassportOSHelper.getAccountListExcludeThirdParty()
                val listTmp = list?.toMutableList()
                // Acts only when exactly one account remains; with zero or several accounts,
                // confirming does nothing.
                if (currentAccountEntity != null && listTmp != null && listTmp.size == 1) {
                    val entity = currentAccountEntity!!
                    // The preference key is removed before the account itself is deleted, while
                    // its uid is still in hand.
                    reset(entity)
                    PassportOSHelper.deleteAccount(currentAccountEntity!!)
                    listTmp.removeAt(0)
                    currentAccountEntity = null
                    // With no saved account left, switches to the account login UI.
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                }
            }
        }
        mTwoBottomBtnDialog.show()
    }
    /**
     * Opens the dropdown only when more than one account exists, and flips the arrow to its up
     * icon while the dropdown is open.
     */
    val expandCallback: (View) -> Unit = fun(view: View) {
        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 1) {
            showPopupwindow()
            mLayout?.changeRightIcon(
                Icon.getIconPath(Icon.SKIN_LAST_LOGIN_UP)
            )
        }
    }

    /**
     * Uses PassportSelectUiPresenter when passport is open, otherwise the plain SelectUiPresenter.
     */
    override fun getPresenter(): SelectUiPresenter {
        val passport = PassportOSHelper.isOpenPassport()
        return if (passport) PassportSelectUiPresenter(this) else SelectUiPresenter(this)
    }

    init {
        PassportOSHelper.clearLoginStatus()
        val accountEntity: AccountEntity? = PassportOSHelper.getFirstAccountExcludeThirdParty()
        if (accountEntity == null) {
            // Closes the screen before the failure is reported to LoginManager.
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(OSResult.LOGIN_SELECT_UI_FAILED, "account is null")
        } else {
            currentAccountEntity = accountEntity
            LogUtils.d("account:$accountEntity")
            // The tracker codes in this class are 1 on display, 2 on pick, 3 on delete, 4 on
            // login, 7 on other-login and 8 on close.
            MDKOSTracker.trackAccountList(1)

            mLayout = SelectLayout(
                sdkActivity, accountEntity.getTipsAccount(true), accountEntity
                    .getLoginNotice(), accountEntity.icon
            )
            val count = PassportOSHelper.getAccountListCountExcludeThirdParty()

            // a single account shows a delete icon, several accounts show an expand arrow
            val single = count == 1L
            // For example, a count of 1 passes the clean icon and deleteCallback with no arrow,
            // while a count of 3 passes the down arrow and expandCallback with no delete action.
            mLayout?.update(
                currentAccountEntity, if (single) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                if (single) deleteCallback else null,
                if (single) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                if (single) null else expandCallback
            )
            sdkActivity.setContentView(mLayout)

            // Routes to expandCallback, which does nothing unless more than one account exists.
            mLayout?.setRightClickListener { view -> expandCallback.invoke(view) }
            mLayout?.setOtherLoginListener(object : Function0<Unit> {
                override fun invoke() {
                    onClickOtherLogin()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                }
            })
            mLayout?.setLoginListener(object : Function0<Unit> {
                override fun invoke() {
                    // The uid is read before verification starts, so the login event is tracked
                    // with the account as it was when tapped.
                    val uid = currentAccountEntity?.getUid()
                    mPresenter.startVerify(currentAccountEntity)
                    MDKOSTracker.trackAccountList(4, uid)
                }
            })
            mLayout?.setOnCloseListener(object : Function0<Unit> {
                override fun invoke() {
                    MDKOSTracker.trackAccountList(8)
                }
            })
        }
    }

    private fun showPopupwindow() {
        // Keeps a second popup from being created while one is already showing.
        if (window != null && window!!.isShowing()) {
            return
        }
        var view = RecyclerView(getSdkActivity())
        view.setLayoutManager(LinearLayoutManager(getSdkActivity()))
        val listTmp = PassportOSHelper.getAccountListExcludeThirdParty()
        val accountEntity = PassportOSHelper.getFirstAccountExcludeThirdParty()
        // Without any stored account, no popup is built.
        accountEntity ?: return
        // The popup header shows the current account, or the first stored one when none is
        // current.
        var selectWindowLayout = SelectWindowLayout(
            getSdkActivity(),
            if (currentAccountEntity != null) currentAccountEntity!! else accountEntity, view
        )
        selectWindowLayout.setClickListener {
            window?.dismiss()
        }
        // Two pixels wider than the select row; the last argument makes the window focusable.
        window = PopupWindow(
            selectWindowLayout,
            mLayout!!.getSelectWidth() + 2, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // The delete handler below removes entries from this same list by index before notifying
        // the adapter.
        val list = listTmp?.toMutableList()


        val adapter =  SelectAdapter(
            getSdkActivity().getApplicationContext(), list,
            { accountEntity ->
                MDKOSTracker.trackAccountList(2, accountEntity.getUid())
                val single = PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L
                // The pick updates the current account, then the layout, then the popup header,
                // and then closes the popup.
                this.currentAccountEntity = accountEntity
                mLayout?.update(
                    accountEntity,
                    if (single) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                    if (single) deleteCallback else null,
                    if (single) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                    if (single) null else expandCallback
                )
                val windowLayout = window?.contentView as? SelectWindowLayout
                windowLayout?.update(accountEntity)
                window?.dismiss()
            },
            fun(index: Int, accountEntity: AccountEntity) {
                val mTwoBottomBtnDialog = TwoBottomBtnDialog(getSdkActivity()) { flag ->
                    if (flag == 1) {
                        MDKOSTracker.trackAccountList(3, accountEntity.getUid())
                        // The steps run in order: clear the preference key, delete the stored
                        // account, drop it from the shown list, refresh the list, and move the
                        // selection if the deleted account was current.
                        reset(accountEntity)
                        PassportOSHelper.deleteAccount(accountEntity)
                        list?.removeAt(index)
                        view.adapter?.notifyDataSetChanged()
                        compareCurrent(accountEntity)
                        // Once only one account is left the dropdown closes, and the dismiss
                        // listener then switches the right icon to delete.
                        if (PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L) {
                            window?.dismiss()
                        }
                    }
                }
                mTwoBottomBtnDialog.show()
            },
            {
                onClickOtherLogin()
            },
        )
        view.setAdapter(adapter)
        view.overScrollMode = View.OVER_SCROLL_NEVER

        val itemDecoration = DividerItemDecoration(getSdkActivity(), DividerItemDecoration.VERTICAL)
        val dividerDrawable: Drawable =
            object : GradientDrawable() {
                init {
                    this.setSize(-1, ScreenUtils.getDesignPx(getSdkActivity(), 2f))
                    this.setColor(UIConfigCenter.Colors.LIST_STROKE)
                }
            }
        // Insets the divider by 24 design pixels on the left and right.
        val insets = InsetDrawable(
            dividerDrawable,
            ScreenUtils.getDesignPx(getSdkActivity(), 24f), 0,
            ScreenUtils.getDesignPx(getSdkActivity(), 24f), 0
        )
        itemDecoration.setDrawable(insets)
        view.addItemDecoration(itemDecoration)
        window?.setAnimationStyle(R.style.PopWindow)
        // 0xffffff has no alpha byte, so this background is fully transparent.
        window?.setBackgroundDrawable(ColorDrawable(0xffffff))
        // The negative y offset of the select height makes the popup cover the select row instead
        // of sitting below it.
        window?.showAsDropDown(mLayout!!.getSelectView(), 0, -mLayout!!.getSelectHeight())
        // On every dismiss, the up arrow set by expandCallback is replaced by the icon that suits
        // the current account count.
        window?.setOnDismissListener {
            val single: Boolean =
                PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L
            mLayout?.update(
                currentAccountEntity,
                if (single) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                if (single) deleteCallback else null,
                if (single) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                if (single) null else expandCallback
            )
        }
    }

    private fun onClickOtherLogin() {
        MDKOSTracker.trackAccountList(7)
    }

    /**
     * Only accounts of TYPE_ACCOUNT have their per-uid email-binding dialog time cleared; other
     * types are left unchanged.
     */
    internal fun reset(accountEntity: AccountEntity) {
        if (accountEntity.getType() == AccountEntity.TYPE_ACCOUNT) {
            PreferenceTools.remove(
                mSdkActivity,
                "oversea_bind_email_dialog_time_" + accountEntity.getUid()
            )
        }
    }

    /**
     * Called after a popup delete; it matters only when the deleted uid matches the current
     * account.
     */
    private fun compareCurrent(accountEntity: AccountEntity) {
        if (currentAccountEntity?.getUid() == accountEntity.getUid()) {
            // Moves the selection to the first remaining account, and falls back to the account
            // login UI when none is left.
            currentAccountEntity = PassportOSHelper.getFirstAccountExcludeThirdParty()
            if (currentAccountEntity == null) {
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                    .showUI()
                return
            }
            val single: Boolean = PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L
            mLayout?.update(
                currentAccountEntity,
                if (single) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                if (single) deleteCallback else null,
                if (single) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                if (single) null else expandCallback
            )
            // Keeps the popup header in step with the new current account while the popup stays
            // open.
            val windowLayout = window?.contentView as? SelectWindowLayout
            windowLayout?.update(currentAccountEntity)
        }
    }

    // multi-touch events are swallowed
    public override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returns true for events with more than one pointer, so they are consumed and never reach
        // the views.
        return if (ev.getPointerCount() > 1) true else super.dispatchTouchEvent(ev)
    }

}
