/*
 * Shows an age gate screen that asks for a birth year and month, checks that the age is between 3
 * and 120, confirms the month in a dialog and then passes a ticket update to the presenter. The
 * constructor builds the layout and reads the ticket, payload and third-party flag from the
 * intent. The button click runs checkAgeValidation, whose confirm callback calls the presenter,
 * which later invokes backToLogin. Passport mode decides both the presenter type and which login
 * screen the user returns to. Most steps also send an age gate trace event, each with its own step
 * code.
 */
package com.dalvivex.sdk.platform.module.other

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.TimeClickListener
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.DateUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.module.other.view.AgeInputLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * 年龄输入页面
 */
class AgeInputActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<AgeInputPresenter>(sdkActivity, intent) {
    /**
     * Missing extras default to empty strings and false, so the validation and presenter calls
     * always get non-null values.
     */
    init {
        mPresenter.onCreate()
        val ageTicket = intent.getStringExtra("age_gate_ticket") ?: ""
        val payload = intent.getStringExtra("age_gate_payload") ?: ""
        val thirdPartyReg = intent.getBooleanExtra("age_gate_third_party_reg", false)
        val view = AgeInputLayout(sdkActivity)
        view.setMainStyleListener(object : TimeClickListener() {
            override fun onSingleClick(v: View) {
                // birthYear and birthMonth are read at click time, so they reflect the current
                // selection; birthMonth is treated as 1-based below.
                checkAgeValidation(ageTicket, payload, thirdPartyReg, view.birthYear, view.birthMonth)
                MDKOSTracker.traceAgeGate(2, 6, LoginTrackerHelper.ageTicketId)
            }
        })
        sdkActivity.setContentView(view)
        MDKOSTracker.traceAgeGate(2, 5, LoginTrackerHelper.ageTicketId)
    }

    override fun getPresenter(): AgeInputPresenter {
        return if (PassportOSHelper.isOpenPassport()) {
            PassportAgeInputPresenter(this)
        } else AgeInputPresenter(this)
    }

    /**
     * An explicitly set backModel wins. Otherwise back goes to the account selection screen when
     * saved accounts exist (any account in passport mode, non-third-party ones otherwise) and to
     * the account login screen when none do.
     */
    override fun getBackModel(): String {
        if (!TextUtils.isEmpty(backModel)) {
            return backModel
        }
        return if (PassportOSHelper.isOpenPassport()) {
            val accountList = AccountManager.getAccountList()
            if (accountList != null && !accountList.isEmpty()) {
                "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
            } else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
        } else if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        } else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
    }

    override fun onBackPressed(clearTop: Boolean) {
        super.onBackPressed(clearTop)
        MDKOSTracker.traceAgeGate(2, 7, LoginTrackerHelper.ageTicketId)
    }

    /**
     * 校验年龄
     */
    private fun checkAgeValidation(ageTicket: String, payload: String, thirdPartyReg: Boolean, year: Int, month: Int) {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        // A month outside 1..12 and an age outside the accepted range both end here with a toast
        // and no dialog.
        if (month < 1 || month >= 13 || !ageCoerceIn(year, month, currentYear, currentMonth, currentDay)) {
            ToastUtils.show(OSTools.getString("account_age_date_invalid"))
            return
        }
        val birthdayTips = getBirthdayTips(month, year)
        // Cancelling does nothing beyond closing the dialog, so the user stays on this screen to
        // change the date.
        showAgeInputConfirmDialog(birthdayTips, {
            // backToLogin is the presenter's completion callback, so this screen leaves only after
            // the presenter invokes it.
            mPresenter.ageUpdateTicket(ageTicket, getTimestamp(year, month).toString(), payload, thirdPartyReg) { backToLogin() }
        }, {})
    }

    /**
     * 校验生日是否在 3 ~120 岁之间
     */
    private fun ageCoerceIn(
        userYear: Int,
        userMonth: Int,
        currentYear: Int,
        currentMonth: Int,
        currentDayOfMonth: Int,
    ): Boolean {
        val userCalendar = Calendar.getInstance()
        // The month is 1-based but Calendar months are 0-based, so using it directly lands on the
        // first day of the following month. December (12) wraps to January 1 of the next year.
        // Example: 2010, 3 becomes April 1, 2010.
        if (userMonth % 12 != 0) {
            userCalendar[userYear, userMonth, 1, 0, 0] = 0
        } else {
            userCalendar[userYear + 1, 0, 1, 0, 0] = 0
        }
        userCalendar[Calendar.MILLISECOND] = 0
        val currentCalendar = Calendar.getInstance()
        // Today is truncated to midnight so only the date counts.
        currentCalendar[currentYear, currentMonth, currentDayOfMonth, 0, 0] = 0
        currentCalendar[Calendar.MILLISECOND] = 0
        val age = getAge(userCalendar, currentCalendar)
        // Example: 2010/3 gives April 1, 2010. On June 15, 2013 the age is 3 and passes; on March
        // 1, 2013 it is 2 and fails.
        return 3 <= age && age < 121
    }

    /**
     * 获取用户的年龄
     */
    private fun getAge(birthDate: Calendar, currentDate: Calendar): Int {
        // The year difference drops by one while today's day of year is still before the birth
        // date's day of year.
        val age: Int = currentDate[Calendar.YEAR] - birthDate[Calendar.YEAR]
        return if (currentDate[Calendar.DAY_OF_YEAR] < birthDate[Calendar.DAY_OF_YEAR]) {
            age - 1
        } else age
    }

    /**
     * 获取Timezone UTC时间戳
     */
    private fun getTimestamp(year: Int, month: Int): Long {
        // Builds the same first-of-following-month date as ageCoerceIn: 2000/5 gives "6/2000", and
        // 1999/12 gives "1/2000".
        val monthf = month % 12
        val yearf = if (monthf == 0) year + 1 else year
        val monthf2 = if (monthf == 0) 1 else (1 + month)
        val format = "$monthf2/$yearf"
        val defaultTZ = TimeZone.getTimeZone("UTC")
        // The date is parsed in UTC, and the result is divided by 1000 before the caller sends it
        // as a string.
        return DateUtils.safeParse("MM/yyyy", format, defaultTZ) / 1000
    }

    /**
     * 输入年龄后的弹窗
     */
    fun showAgeInputConfirmDialog(dateOfBirth: String, onConfirmClick: () -> Unit, onCancelClick: () -> Unit) {
        val title = OSTools.getString("account_age_date_confirm_title")
        val message = StringUtils.safeFormat(
            OSTools.getString("account_age_date_confirm_subtitle"),
            dateOfBirth,
        )
        val confirmTitle = OSTools.getString("tips_confirm")
        val cancelTitle = OSTools.getString("cancel")
        showDialog(
            title, message, confirmTitle, {
                onConfirmClick()
                MDKOSTracker.traceAgeGate(2, 9, LoginTrackerHelper.ageTicketId)
            },
            cancelTitle,
            {
                onCancelClick()
                MDKOSTracker.traceAgeGate(2, 10, LoginTrackerHelper.ageTicketId)
            },
        )
        // This event fires as soon as the dialog is queued. Events 9 and 10 fire from the confirm
        // and cancel buttons, after the caller's callbacks run.
        MDKOSTracker.traceAgeGate(2, 8, LoginTrackerHelper.ageTicketId)
    }

    /**
     * 生日弹窗中使用的生日文字
     */
    private fun getBirthdayTips(month: Int, year: Int): String {
        return try {
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = year
            // Here the 1-based month becomes Calendar's 0-based index, so the text shows the month
            // the user picked, in a localized month-and-year pattern for the SDK language.
            calendar[Calendar.MONTH] = month - 1
            calendar[Calendar.DAY_OF_MONTH] = 1
            val curLang = SdkConfig.getInstance().lang
            val locale = DateUtils.getLocale(curLang)
            val bestDateTimePattern = DateFormat.getBestDateTimePattern(locale, "MMMM yyyy")
            SimpleDateFormat(bestDateTimePattern, locale).format(calendar.time)
        } catch (th: Throwable) {
            ""
        }
    }

    /**
     * Finishes this screen and reopens login. It goes to the account list route when saved
     * accounts exist (outside passport mode, account or guest records); otherwise it goes to the
     * plain account login route.
     */
    fun backToLogin() {
        mSdkActivity.finish()
        val route: String = if (PassportOSHelper.isOpenPassport()) {
            val accountList = AccountManager.getAccountList()
            if (accountList == null || accountList.isEmpty()) {
                "Login.OverseaAccountLogin"
            } else {
                "Login.OverseaAccountListLogin"
            }
        } else if (AccountEntityDaoImpl().countByTypes(AccountEntity.TYPE_ACCOUNT, AccountEntity.TYPE_GUEST) <= 0L) {
            "Login.OverseaAccountLogin"
        } else {
            "Login.OverseaAccountListLogin"
        }
        // Both login UIs are closed before the chosen one is shown, so only one login screen
        // remains whichever was open before.
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
        PassportOSHelper.clearLoginStatus()
        UIEventCoordinator.instance.registerLoginUIFlow()
        ReplaceableUIManager.getInterfaceEvent(route).showUI()
    }

    private fun showDialog(
        title: String,
        displayMsg: String,
        confirmMsg: String,
        onConfirmClick: () -> Unit,
        cancelMsg: String,
        onCancelClick: () -> Unit,
    ) {
        // Posting to the main looper lets this run from any thread; the dialog appears after the
        // current call returns.
        Handler(Looper.getMainLooper()).post {
            // dialog is declared first so the listener, created inside the constructor call, can
            // dismiss it once it has been assigned.
            var dialog: Dialog? = null
            dialog = TwoButtonCustomDialog(
                ComboApplication.getCurrentActivity(),
                object : TwoButtonCustomDialogLayout.OnClickListener {
                    // The left button is cancel and the right is confirm, matching the cancelMsg,
                    // confirmMsg argument order below.
                    override fun onLeftButtonClick() {
                        dialog?.dismiss()
                        onCancelClick()
                    }

                    override fun onRightButtonClick() {
                        dialog?.dismiss()
                        onConfirmClick()
                    }
                },
                title,
                displayMsg,
                cancelMsg,
                confirmMsg,
            )
            dialog.show()
            // Neither outside touches nor back dismiss the dialog, so the user must pick a button.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        }
    }
}
