/*
 * Shows the age-verification screen and routes its outcomes: the init block builds an
 * AgeVerifyLayout from the intent's age gate extras, installs it on the host SdkActivity and wires
 * two buttons. Confirming passes the intent payload to AgeVerifyPresenter.loadTicket, which does
 * the network work. Cancelling or pressing back leaves for a login screen, chosen by whether any
 * stored account of type account or guest exists. Each override first asks the companion
 * runtimeDirector whether its own index (0 to 2) is redirected and, if so, uses the dispatched
 * result instead of running the local body.
 */
package com.dalvivex.sdk.platform.module.other

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.landaRen.support.view.TimeClickListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.other.view.AgeVerifyLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class AgeVerifyActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseMvpActivity<AgeVerifyPresenter>(
    sdkActivity,
    intent
) {

    override fun getPresenter(): AgeVerifyPresenter {
        val runtimeDirector = AgeVerifyActivity.runtimeDirector
        // A null director and a false answer both fall through to the local body, because only an
        // exact true passes this check.
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                *ArrayHelper.EMPTY
            ) as AgeVerifyPresenter
        } else {
            AgeVerifyPresenter(this)
        }
    }

    /**
     * An explicitly set backModel wins. Otherwise the target is the account selection screen when
     * at least one account or guest record is stored: a count of 1 gives SelectUiActivity and a
     * count of 0 gives AccountLoginActivity.
     */
    public override fun getBackModel(): String {
        val runtimeDirector = AgeVerifyActivity.runtimeDirector
        return if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                *ArrayHelper.EMPTY
            ) as String
        } else if (!TextUtils.isEmpty(
                this.backModel
            )
        ) {
            this.backModel
        } else if (AccountEntityDaoImpl().countByTypes(
                AccountEntity.TYPE_ACCOUNT,
                AccountEntity.TYPE_GUEST
            ) > 0
        ) {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        } else {
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
        }
    }

    public override fun onBackPressed(clearTop: Boolean) {
        val runtimeDirector = AgeVerifyActivity.runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                clearTop
            )
            return
        }
        // Base back handling runs before the trace, and the trace arguments match the cancel
        // button's, so both exits are recorded the same way.
        super.onBackPressed(
            clearTop
        )
        MDKOSTracker.traceAgeGate(
            2,
            4
        )
    }

    companion object {
        // Hotfix dispatcher; when set, redirected methods are handled by it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    init {
        // The presenter is started before the layout exists, so its setup has run before the
        // confirm button can call loadTicket.
        mPresenter.onCreate()
        // Missing string extras become empty strings, so AgeEntity and the later loadTicket call
        // never receive null from here; the third-party flag defaults to false.
        val ageGateTime = intent.getStringExtra("age_gate_time") ?: ""
        val payload = intent.getStringExtra("age_gate_payload") ?: ""
        val layout = AgeVerifyLayout(
            sdkActivity,
            AgeEntity(
                ageGateTime,
                payload,
                intent.getBooleanExtra(
                    "age_gate_third_party_reg",
                    false
                )
            )
        )
        layout.setCancelListener(
            object : TimeClickListener() {
                override fun onSingleClick(view: View?) {
                    // The same account-or-guest count as getBackModel picks the account list login
                    // when any such account exists, and the plain account login otherwise.
                    if (AccountEntityDaoImpl().countByTypes(
                            AccountEntity.TYPE_ACCOUNT,
                            AccountEntity.TYPE_GUEST
                        ) > 0
                    ) {
                        ReplaceableUIManager.getInterfaceEvent(
                            "Login.OverseaAccountListLogin"
                        ).showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent(
                            "Login.OverseaAccountLogin"
                        ).showUI()
                    }
                    MDKOSTracker.traceAgeGate(
                        2,
                        4
                    )
                }
            }
        )
        layout.setMainStyleListener(
            object : TimeClickListener() {
                override fun onSingleClick(view: View?) {
                    // The payload is the value captured from the intent above, so the ticket
                    // request always uses what the screen was opened with.
                    mPresenter.loadTicket(
                        payload
                    )
                    MDKOSTracker.traceAgeGate(
                        2,
                        3
                    )
                }
            }
        )
        sdkActivity.setContentView(layout)
        MDKOSTracker.traceAgeGate(
            2,
            2
        )
    }
}
