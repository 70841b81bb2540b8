/*
 * Handles the final grant response. On success it writes the returned game token onto the account,
 * traces the step, and passes the account to LoginManager.afterLogin. The real-name flag and age
 * data given by the grant call go along with it. On failure it runs the base error handling and
 * traces the failure. Email uses trace numbers 6 and 7, and any other way uses 13 and 14.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class GrantSubscriber(
    private val accountEntity: AccountEntity,
    private val way: String,
    private val vnRealNameRequired: Boolean,
    private val ageEntity: AgeEntity?
) : OverSeaProgressSubscriber<GrantEntity>() {
    public override fun call(entity: GrantEntity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, entity)
            return
        }
        // The account is changed in place before afterLogin, so the AccountEntity the caller
        // passed in also carries the new token.
        accountEntity.token = entity.gameToken
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                6
            )
        } else {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                13
            )
        }
        // vnRealNameRequired and ageEntity are passed through unchanged. The other flags are false
        // and the last two arguments are null.
        LoginManager.getInstance().afterLogin(
            false,
            false,
            vnRealNameRequired,
            false,
            accountEntity,
            ageEntity,
            null,
            null
        )
    }

    public override fun onError(e: Throwable) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, e)
            return
        }
        super.onError(e)
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                7
            )
        } else {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                14
            )
        }
    }

    companion object {
        // Redirect hook set by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
