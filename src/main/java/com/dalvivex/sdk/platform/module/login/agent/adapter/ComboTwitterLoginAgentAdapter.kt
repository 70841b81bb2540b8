/*
 * Starts Twitter sign-in by loading the Twitter URL from MDKOverSeaDomain into WebManager, with
 * the twitter_login string as the title. It clears the agent's pendingIntent first, so no earlier
 * result is carried into this attempt.
 */
package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.web.WebManager

class ComboTwitterLoginAgentAdapter(val agent: TwitterLoginAgent) : ITwitterLoginAgentAdapter {

    override fun launchLogin(activity: Activity, backModule: String?) {
        agent.pendingIntent = null
        // Both branches load the same page. The trailing false argument is passed only when this
        // UI event is native.
        if (CoordinatorUtils.isUIEventNative("Login.OverseaAccountLogin")) {
            WebManager.getInstance().load(MDKOverSeaDomain.getTwitterUrl(), "", null, 6, OSTools.getString("twitter_login"), false)
        } else {
            WebManager.getInstance().load(MDKOverSeaDomain.getTwitterUrl(), "", null, 6, OSTools.getString("twitter_login"))
        }
    }

}
