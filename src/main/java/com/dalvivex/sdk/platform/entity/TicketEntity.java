/*
 * Holds a status code, a ticket and a message read from JSON through Gson annotations, with
 * read-only getters. Success is judged by the ticket alone, and each method returns the m__m
 * dispatch result instead of its body when its index, 0 to 3, is redirected.
 */
package com.dalvivex.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class TicketEntity {
  public static RuntimeDirector m__m;
  @SerializedName("status")
  @Expose
  public int status;
  @SerializedName("ticket")
  @Expose
  public String ticket;
  @SerializedName("msg")
  @Expose
  public String msg;

  public int getStatus() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      return ((Integer) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)).intValue();
    }
    return this.status;
  }

  public String getTicket() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
      return (String) runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
    }
    return this.ticket;
  }

  public String getMsg() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
      return (String) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
    }
    return this.msg;
  }

  public boolean isSuccess() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
      return ((Boolean) runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY)).booleanValue();
    }
    // status plays no part here: status 0 with ticket "abc" counts as success, while any status
    // with a null or zero-length ticket does not.
    return !TextUtils.isEmpty(this.ticket);
  }
}
