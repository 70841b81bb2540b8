/*
 * Adapts Twitter login to the LoginAgent contract by pushing a third-party token, or a
 * login_failed error, onto the inherited token subject. launchLogin hands the interactive flow to
 * an adapter chosen by whether the open passport is active, and passes it this agent. notify turns
 * a supplied token into a result, and loginWithCache reuses the token already stored on the
 * account. isTwitterOAuthV2 gates the OAuth 2 path on config, an A/B test and a client id, and the
 * agent itself is a lazily created singleton.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.module.passport.platform.os.abtest.ABTwitterLoginTypeConfigEntity
import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.agent.adapter.ComboTwitterLoginAgentAdapter
import com.dalvivex.sdk.platform.module.login.agent.adapter.ITwitterLoginAgentAdapter
import com.dalvivex.sdk.platform.module.login.agent.adapter.PassportTwitterLoginAgentAdapter

class TwitterLoginAgent : LoginAgent() {

  companion object {

    private var twitterRuntimeDirector: RuntimeDirector? = null
    private var twitterCompanionRuntimeDirector: RuntimeDirector? = null

    /**
     * Returns true only on the open-passport path and only when all three checks pass. The prod
     * config value enable_twitter_v2 must stringify to exactly true, the A/B test must select V2,
     * and a Twitter client id must be present.
     */
    fun isTwitterOAuthV2(): Boolean {
      if (twitterCompanionRuntimeDirector?.isRedirect(0) == true) {
        return twitterCompanionRuntimeDirector?.invocationDispatch(
          0,
          this,
          *ArrayHelper.EMPTY
        ) as Boolean
      }
      return if (PassportOSHelper.isOpenPassport()) {
        ConfigCenter.prodConfig().config["enable_twitter_v2"]?.toString() == "true" &&
            ABTestHandler.twitterLoginTypeConfig?.twitterLoginType == ABTwitterLoginTypeConfigEntity.TwitterLoginType.V2 &&
            !ComboConfigHandler.getTwitterClientId().isNullOrEmpty()
      } else {
        false
      }
    }

    @JvmStatic
    fun getInstance(): TwitterLoginAgent {
      // Two directors can take over creation: the instance-level one at index 8 and the companion
      // one at index 1. Otherwise double-checked locking on the volatile INSTANCE builds the
      // single agent.
      if (twitterRuntimeDirector?.isRedirect(8) == true) return twitterRuntimeDirector?.invocationDispatch(
        8,
        null,
        *ArrayHelper.EMPTY
      ) as TwitterLoginAgent
      if (twitterCompanionRuntimeDirector?.isRedirect(1) == true) return twitterCompanionRuntimeDirector?.invocationDispatch(
        1,
        this,
        *ArrayHelper.EMPTY
      ) as TwitterLoginAgent
      return INSTANCE ?: synchronized(this) {
        INSTANCE ?: TwitterLoginAgent().also { INSTANCE = it }
      }
    }

    @Volatile
    private var INSTANCE: TwitterLoginAgent? = null
  }

  /**
   * The accessors use director index 2 to get and 3 to set when those are redirected, and the
   * plain field otherwise.
   */
  var pendingIntent: Intent? = null
    get() {
      if (twitterRuntimeDirector?.isRedirect(2) == true) {
        return twitterRuntimeDirector?.invocationDispatch(
          2,
          this,
          *ArrayHelper.EMPTY
        ) as Intent?
      }
      return field
    }
    set(value) {
      if (twitterRuntimeDirector?.isRedirect(3) == true) {
        twitterRuntimeDirector?.invocationDispatch(
          3,
          this,
          value
        )
        return
      }
      field = value
    }

  /**
   * The body has no local handling; only a redirected index 0 does any work.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (twitterRuntimeDirector?.isRedirect(0) == true) {
      twitterRuntimeDirector?.invocationDispatch(
        0,
        this,
        requestCode,
        resultCode,
        data
      )
    }
  }

  override fun create() {
    if (twitterRuntimeDirector?.isRedirect(1) == true) {
      twitterRuntimeDirector?.invocationDispatch(
        1,
        this,
        *ArrayHelper.EMPTY
      )
    }
  }

  override fun launchLogin(activity: Activity, backModule: String?) {
    if (twitterRuntimeDirector?.isRedirect(5) == true) {
      twitterRuntimeDirector?.invocationDispatch(
        5,
        this,
        activity,
        backModule
      )
      return
    }
    // Both adapters receive this agent, so they hold a reference to notify and the token subject.
    // The choice follows PassportOSHelper.isOpenPassport, the same switch that isTwitterOAuthV2
    // checks first.
    val agent: ITwitterLoginAgentAdapter = if (PassportOSHelper.isOpenPassport())
      PassportTwitterLoginAgentAdapter(this)
    else
      ComboTwitterLoginAgentAdapter(this)
    agent.launchLogin(activity, backModule)
  }

  override fun loginWithCache(account: AccountEntity) {
    if (twitterRuntimeDirector?.isRedirect(6) == true) {
      twitterRuntimeDirector?.invocationDispatch(
        6,
        this,
        account
      )
      return
    }
    val kibanaDataReportDataMap = KibanaDataReportUtils.create()
    kibanaDataReportDataMap["scene"] = "TwitterLogin"
    // Uses the token already stored on the account, with no sign-in step. An empty or null token
    // emits login_failed and is reported with the reason ThirdPartyToken Empty.
    if (TextUtils.isEmpty(account.thirdPartyToken)) {
      token.onError(OSException(OSTools.getString("login_failed")))
      KibanaDataReportUtils
        .handleMessage(
          kibanaDataReportDataMap,
          "TwitterLoginFailed:ThirdPartyToken Empty"
        )
    } else {
      token.onNext(account.thirdPartyToken!!)
      KibanaDataReportUtils
        .handleMessage(
          kibanaDataReportDataMap,
          "TwitterLoginSuccess"
        )
    }
  }

  /**
   * There is no local sign-out; only a redirected index 4 does any work.
   */
  override fun logout() {
    if (twitterRuntimeDirector?.isRedirect(4) == true) {
      twitterRuntimeDirector?.invocationDispatch(
        4,
        this,
        *ArrayHelper.EMPTY
      )
      return
    }
  }

  /**
   * Works like loginWithCache but takes the token as an argument. A non-empty value becomes the
   * login result with a TwitterLoginSuccess report, while a null or empty value emits
   * login_failed.
   */
  fun notify(twitterToken: String?) {
    if (twitterRuntimeDirector?.isRedirect(7) == true) {
      twitterRuntimeDirector?.invocationDispatch(
        7,
        this,
        twitterToken
      )
      return
    }
    val kibanaDataReportDataMap = KibanaDataReportUtils.create()
    kibanaDataReportDataMap["scene"] = "TwitterLogin"
    if (!TextUtils.isEmpty(twitterToken)) {
      token.onNext(twitterToken!!)
      KibanaDataReportUtils
        .handleMessage(
          kibanaDataReportDataMap,
          "TwitterLoginSuccess"
        )
    } else {
      token.onError(OSException(OSTools.getString("login_failed")))
      KibanaDataReportUtils
        .handleMessage(
          kibanaDataReportDataMap,
          "TwitterLoginFailed:ThirdPartyToken Empty"
        )
    }
  }
}
