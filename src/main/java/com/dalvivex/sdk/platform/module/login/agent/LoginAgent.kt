/*
 * Defines the contract that every third-party login agent fulfils, plus the shared token subject
 * through which an agent reports a login result or a failure. Callers get a fresh subject from
 * token() before starting a flow. After that, create, loginWithCache, launchLogin and
 * onActivityResult drive the provider-specific work. The companion keeps one process-wide flag
 * that marks a third-party flow as running.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.AccountEntity
import rx.subjects.PublishSubject

abstract class LoginAgent {

  abstract fun create()

  abstract fun loginWithCache(account: AccountEntity)

  abstract fun launchLogin(activity: Activity, backModule: String? = null)

  abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

  abstract fun logout()

  /**
   * Replaces the subject on each call because a PublishSubject that has received onError is
   * terminated and drops later emissions. Subscribers of the old subject hear nothing further.
   */
  fun token(): PublishSubject<String> {
    if (runtimeDirector?.isRedirect(2) == true) {
      return runtimeDirector?.invocationDispatch(
        2,
        this,
        *ArrayHelper.EMPTY
      ) as PublishSubject<String>
    }
    token = PublishSubject.create()
    return token
  }

  /**
   * The accessors use the plain backing field unless the director redirects index 0 for the getter
   * or index 1 for the setter.
   */
  var token: PublishSubject<String> = PublishSubject.create()
    get() {
      if (runtimeDirector?.isRedirect(0) == true) {
        return runtimeDirector?.invocationDispatch(
          0,
          this,
          *ArrayHelper.EMPTY
        ) as PublishSubject<String>
      }
      return field
    }
    set(value) {
      if (runtimeDirector?.isRedirect(1) == true) {
        runtimeDirector?.invocationDispatch(
          1,
          this,
          value
        )
        return
      }
      field = value
    }

  companion object {
    private var runtimeDirector: RuntimeDirector? = null
    private var loginCompanionRuntimeDirector: RuntimeDirector? = null
    private var thirdPartyFlowInProcess: Boolean = false

    @JvmStatic
    var isThirdPartyFlowInProcess: Boolean
      get() {
        if (runtimeDirector?.isRedirect(3) == true) {
          return runtimeDirector?.invocationDispatch(
            3,
            null,
            *ArrayHelper.EMPTY
          ) as Boolean
        }
        if (loginCompanionRuntimeDirector?.isRedirect(0) == true) {
          return loginCompanionRuntimeDirector?.invocationDispatch(
            0,
            this,
            *ArrayHelper.EMPTY
          ) as Boolean
        }
        return thirdPartyFlowInProcess
      }
      set(value) {
        if (runtimeDirector?.isRedirect(4) == true) {
          runtimeDirector?.invocationDispatch(
            4,
            null,
            value
          )
          return
        }
        if (loginCompanionRuntimeDirector?.isRedirect(1) == true) {
          loginCompanionRuntimeDirector?.invocationDispatch(
            1,
            this,
            value
          )
          return
        }
        thirdPartyFlowInProcess = value
      }
  }
}
