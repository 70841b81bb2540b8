/*
 * Reads a status integer from the JSON key status through Gson annotations and treats only a value
 * of exactly 1 as success, so 0, 2 or a missing key (left at 0) all give false. Both methods
 * return the m__m dispatch result instead of running their body when their index is redirected.
 */
package com.dalvivex.sdk.platform.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class BindRealNameEntity {
  public static RuntimeDirector m__m;
  @SerializedName("status")
  @Expose
  public int status;

  public boolean isSuccess() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      return ((Boolean) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)).booleanValue();
    }
    return (this.status == 1);
  }

  public int getStatus() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
      return ((Integer) runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY)).intValue();
    }
    return this.status;
  }
}
