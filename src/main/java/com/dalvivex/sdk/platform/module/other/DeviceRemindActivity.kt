/*
 * Shows a DeviceRemindLayout built from the ListDevicesEntity in the intent extra
 * "device_remind_data", and completes the login in most of the ways the user can leave it. If that
 * extra is missing, the init block finishes the host activity and reports
 * LOGIN_DEVICE_REMIND_FAILED instead. Otherwise the layout's actions either acknowledge the
 * devices through the presenter, open the bind-email screen, or just close. loginSucceed completes
 * login at most once, guarded by isClosed. Each user action is traced with trackForeignDevice
 * under group 1, with its own second number.
 */
package com.dalvivex.sdk.platform.module.other

import android.content.Intent
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.OSResult
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.view.DeviceRemindLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class DeviceRemindActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<DeviceRemindPresenter>(sdkActivity, intent) {
    /**
     * Set once loginSucceed has run afterLogin. This stops "not remind" and the close button from
     * completing the same login twice.
     */
    @JvmField
    var isClosed = false
    /**
     * Supplies the presenter to the base class. Unless redirected, it creates a new
     * DeviceRemindPresenter bound to this view.
     */
    override fun getPresenter(): DeviceRemindPresenter {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY) as DeviceRemindPresenter
            } else DeviceRemindPresenter(this)
        }

    override fun getBackModel(): String {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY) as String
            } else "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        }

    /**
     * Back is traced as (1, 4) before the base handling runs. Back does not call loginSucceed.
     */
    public override fun onBackPressed(clearTop: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, clearTop)
            return
        }
        MDKOSTracker.trackForeignDevice(
            1,
            4
        )
        super.onBackPressed(clearTop)
    }

    /**
     * afterLogin receives SdkConfig's current account, every flag false and null for the last
     * three arguments. Any later call does nothing because isClosed is already true.
     */
    fun loginSucceed() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)
            return
        }
        if (!isClosed) {
            LoginManager.getInstance().afterLogin(
                false,
                false,
                false,
                false,
                SdkConfig.getInstance().currentAccountEntity,
                null,
                null,
                null
            )
            isClosed = true
        }
    }

    /**
     * Starts SdkActivity from the activity that ComboApplication reports as current, with model
     * set to the BindEmailActivity class name and bind_email_source set to 1. NEW_TASK lets the
     * start run outside an existing task, and CLEAR_TOP removes activities above an existing
     * instance. Login is not completed here.
     */
    fun gotoBindEmail() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY)
            return
        }
        val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindEmailActivity")
        intent.putExtra("bind_email_source", 1)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        ComboApplication.getCurrentActivity().startActivity(intent)
    }

    companion object {
        // Redirect hook set by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // Without the entity there is nothing to show, so the host is finished and login is
        // reported as failed.
        val entity = intent.getParcelableExtra<ListDevicesEntity?>("device_remind_data")
        if (entity == null) {
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(OSResult.LOGIN_DEVICE_REMIND_FAILED, "entity is null")
        } else {
            val layout = DeviceRemindLayout(sdkActivity, entity)
            layout.setAction(object : DeviceRemindLayout.Action {
                // The acknowledgement request is started and login completes straight away,
                // without waiting for the request's result.
                public override fun notRemind() {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)
                        return
                    }
                    mPresenter.ackNewerDevices(entity)
                    loginSucceed()
                    MDKOSTracker.trackForeignDevice(
                        1,
                        5
                    )
                }

                // Only opens the bind-email screen and traces (1, 2). It does not call
                // loginSucceed.
                public override fun bindEmail() {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY)
                        return
                    }
                    gotoBindEmail()
                    MDKOSTracker.trackForeignDevice(
                        1,
                        2
                    )
                }
            })
            // Closing completes login without acknowledging the devices. Unlike the other hooks,
            // the redirect here passes null as the receiver and this activity as the first
            // argument.
            layout.setCloseOnClickListener { v: View? ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(5, null, this, v)
                    return@setCloseOnClickListener
                }
                loginSucceed()
                MDKOSTracker.trackForeignDevice(
                    1,
                    3
                )
            }
            sdkActivity.setContentView(layout)
            // deviceRemindShown is set only on this branch, once the layout has been set as
            // content.
            SdkConfig.getInstance().deviceRemindShown = true
            MDKOSTracker.trackForeignDevice(
                1,
                1
            )
        }
    }
}
