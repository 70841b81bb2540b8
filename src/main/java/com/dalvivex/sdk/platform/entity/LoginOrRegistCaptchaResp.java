/*
 * Carries one action string with a getter; getAction returns the value dispatched through m__m
 * when index 0 is redirected, otherwise the field as set.
 */
package com.dalvivex.sdk.platform.entity;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class LoginOrRegistCaptchaResp {
  public static RuntimeDirector m__m;
  public String action;

  public String getAction() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      return (String) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
    }
    return this.action;
  }
}
