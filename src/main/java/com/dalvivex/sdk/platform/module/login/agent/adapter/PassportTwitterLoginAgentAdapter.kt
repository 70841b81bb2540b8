/*
 * Launches Twitter sign-in through the passport layer. It uses the OAuth V2 web flow when
 * TwitterLoginAgent.isTwitterOAuthV2() is true, and the passport web helper otherwise. On either
 * path, success stores an Intent carrying the access token under "twitter_token" in the agent's
 * pendingIntent. Failure is reported through agent.token.onError with a localized message.
 */
package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity
import android.content.Intent
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInWebCallback
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.TwitterLoginManager
import com.dalvivex.sdk.platform.module.login.passport.TwitterSignInV2Action

class PassportTwitterLoginAgentAdapter(val agent: TwitterLoginAgent) : ITwitterLoginAgentAdapter {

    override fun launchLogin(activity: Activity, backModule: String?) {
        // Cleared before launching so that a token from an earlier attempt is not taken as this
        // attempt's result.
        agent.pendingIntent = null
        if (TwitterLoginAgent.isTwitterOAuthV2()) {
            TwitterLoginManager.openTwitterSignInV2Web(activity) {
                when (it) {
                    is TwitterSignInV2Action.Success -> {
                        val data = Intent().apply {
                            putExtra("twitter_token", it.accessToken)
                        }
                        agent.pendingIntent = data
                    }
                    is TwitterSignInV2Action.Failure -> {
                        // "-100" marks a web sign-in error on the Twitter side
                        val tips = if (it.errorCode == "-100") {
                            OSTools.getString("sign_in_thirdparty_twitter_web_error")
                        } else {
                            OSTools.getString("login_failed")
                        }
                        agent.token.onError(OSException(tips))
                    }
                }
            }
        } else {
            // If getPassportWebHelper() returns null, the safe call skips the sign-in entirely and
            // neither callback runs, so no error reaches the agent.
            PassportOSHelper.getPassportWebHelper()?.showTwitterSignInWeb(object :
                ITwitterSignInWebCallback {
                override fun onFailure() {
                    // Unlike the V2 path, this failure carries no error code, so only the generic
                    // login_failed text can be shown.
                    agent.token.onError(OSException(OSTools.getString("login_failed")))
                }

                override fun onSuccess(accessToken: String) {
                    val data = Intent().apply {
                        putExtra("twitter_token", accessToken)
                    }
                    agent.pendingIntent = data
                }
            })

        }
    }
}
