/*
 * Wraps a phone-login response: a nested account object plus two flags and an operation string,
 * mapped from JSON keys by Gson annotations. The getters return these as read, except
 * isVnRealNameRequired, which compares the operation string to a fixed value; each getter yields
 * to invocationDispatch on m__m when its index, 0 to 3, is redirected.
 */
package com.dalvivex.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class PhoneLoginEntity {
  public static RuntimeDirector m__m;
  /**
   * Left null when the response has no account key; getAccount returns it without a check, so
   * callers must handle null.
   */
  @SerializedName("account")
  @Expose
  public LoginEntity account;
  /**
   * A missing key leaves both flags at the default false.
   */
  @SerializedName("reactivate_required")
  @Expose
  public boolean reactivateRequired;
  @SerializedName("device_grant_required")
  @Expose
  public boolean deviceGrantRequired;
  @SerializedName("realname_operation")
  @Expose
  public String realNameAction;

  public LoginEntity getAccount() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      return (LoginEntity) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
    }
    return this.account;
  }

  public boolean isReactivateRequired() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
      return ((Boolean) runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY)).booleanValue();
    }
    return this.reactivateRequired;
  }

  public boolean isDeviceGrantRequired() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
      return ((Boolean) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY)).booleanValue();
    }
    return this.deviceGrantRequired;
  }

  public boolean isVnRealNameRequired() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
      return ((Boolean) runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY)).booleanValue();
    }
    // Matching is exact and case-sensitive, and calling equals on the literal means a null
    // realNameAction gives false instead of throwing; "vnrealname" also gives false.
    return "VNRealname".equals(this.realNameAction);
  }
}
