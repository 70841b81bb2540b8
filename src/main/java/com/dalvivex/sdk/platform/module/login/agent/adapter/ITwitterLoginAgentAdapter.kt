/*
 * Contract for a strategy that launches Twitter login from an Activity.
 */
package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity

interface ITwitterLoginAgentAdapter {

    fun launchLogin(activity: Activity, backModule: String? = null)

}
