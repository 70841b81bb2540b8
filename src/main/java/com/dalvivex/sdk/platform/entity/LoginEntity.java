/*
 * Holds the account data of a login response, read from snake_case JSON keys by Gson through the
 * SerializedName and Expose annotations, with a getter and setter per field. isRealName derives a
 * flag from the identity card field, toAccount copies every field into a new AccountEntity stamped
 * with the current time, and toString prints them all. Every method first reads the static m__m
 * and, when it is non-null and isRedirect accepts that method's own index, returns or performs
 * invocationDispatch with that index in place of its body. The fields are public, so code can also
 * bypass the accessors and any redirection.
 */
package com.dalvivex.sdk.platform.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until Gson
 * or a setter fills it.
 */
public class LoginEntity {
  /**
   * Shared by all instances and read fresh on each call. Indexes 0 through 32 each belong to
   * exactly one method in this class, in declaration order, so a new method needs an index not yet
   * used, and renumbering an existing one changes which call a redirect reaches.
   */
  public static RuntimeDirector m__m;
  /**
   * Each SerializedName value is the JSON key Gson maps to the field, and Expose keeps the field
   * when the Gson instance skips unannotated ones; Gson writes these fields by reflection, so
   * parsed values never pass through the setters or their redirects.
   */
  @SerializedName("facebook_name")
  @Expose
  public String facebookName;
  @SerializedName("google_name")
  @Expose
  public String googleName;
  @SerializedName("twitter_name")
  @Expose
  public String twitterName;
  @SerializedName("uid")
  @Expose
  public String uid;
  @SerializedName("name")
  @Expose
  public String name;
  @SerializedName("email")
  @Expose
  public String email;
  @SerializedName("mobile")
  @Expose
  public String mobile;
  /**
   * Kept as the raw string from is_email_verify; nothing here turns it into a boolean, so callers
   * compare the text themselves.
   */
  @SerializedName("is_email_verify")
  @Expose
  public String emailVerify;
  @SerializedName("realname")
  @Expose
  public String realName;
  /**
   * Stored as received; it is the only input isRealName looks at, and toAccount copies it
   * unchanged.
   */
  @SerializedName("identity_card")
  @Expose
  public String identityCard;
  @SerializedName("token")
  @Expose
  public String token;
  @SerializedName("country")
  @Expose
  public String country;
  @SerializedName("area_code")
  @Expose
  public String areaCode;
  /**
   * Both tickets are carried through toAccount as-is, and nothing in this class checks whether
   * they are present.
   */
  @SerializedName("reactivate_ticket")
  @Expose
  public String reactivateTicket;
  @SerializedName("device_grant_ticket")
  @Expose
  public String deviceGrantTicket;

  /**
   * Reading m__m into a local once means the null check, isRedirect and invocationDispatch all use
   * the same director even if the static field is reassigned between them; every accessor below
   * follows this pattern with its own index. The dispatched Object is cast to String, so a
   * redirect here must return a String or null.
   */
  public String getGoogleName() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
      return (String) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
    }
    return this.googleName;
  }

  /**
   * When redirected, the new value goes only to invocationDispatch and this body does not write
   * the field; otherwise the argument, null included, replaces the field with no checks.
   */
  public void setGoogleName(String googleName) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
      runtimeDirector.invocationDispatch(1, this, googleName);
      return;
    }
    this.googleName = googleName;
  }

  public String getTwitterName() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
      return (String) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
    }
    return this.twitterName;
  }

  public void setTwitterName(String twitterName) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
      runtimeDirector.invocationDispatch(3, this, twitterName);
      return;
    }
    this.twitterName = twitterName;
  }

  public String getFacebookName() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
      return (String) runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
    }
    return this.facebookName;
  }

  public void setFacebookName(String facebookName) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
      runtimeDirector.invocationDispatch(5, this, facebookName);
      return;
    }
    this.facebookName = facebookName;
  }

  public String getUid() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
      return (String) runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY);
    }
    return this.uid;
  }

  public void setUid(String uid) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
      runtimeDirector.invocationDispatch(7, this, uid);
      return;
    }
    this.uid = uid;
  }

  public String getName() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
      return (String) runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY);
    }
    return this.name;
  }

  public void setName(String name) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
      runtimeDirector.invocationDispatch(9, this, name);
      return;
    }
    this.name = name;
  }

  public String getEmail() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
      return (String) runtimeDirector.invocationDispatch(10, this, ArrayHelper.EMPTY);
    }
    return this.email;
  }

  public void setEmail(String email) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
      runtimeDirector.invocationDispatch(11, this, email);
      return;
    }
    this.email = email;
  }

  public String getMobile() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
      return (String) runtimeDirector.invocationDispatch(12, this, ArrayHelper.EMPTY);
    }
    return this.mobile;
  }

  public void setMobile(String mobile) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
      runtimeDirector.invocationDispatch(13, this, mobile);
      return;
    }
    this.mobile = mobile;
  }

  public String getEmailVerify() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
      return (String) runtimeDirector.invocationDispatch(14, this, ArrayHelper.EMPTY);
    }
    return this.emailVerify;
  }

  public void setEmailVerify(String emailVerify) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
      runtimeDirector.invocationDispatch(15, this, emailVerify);
      return;
    }
    this.emailVerify = emailVerify;
  }

  public String getRealName() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
      return (String) runtimeDirector.invocationDispatch(16, this, ArrayHelper.EMPTY);
    }
    return this.realName;
  }

  public void setRealName(String realName) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
      runtimeDirector.invocationDispatch(17, this, realName);
      return;
    }
    this.realName = realName;
  }

  public String getIdentityCard() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
      return (String) runtimeDirector.invocationDispatch(18, this, ArrayHelper.EMPTY);
    }
    return this.identityCard;
  }

  public void setIdentityCard(String identityCard) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
      runtimeDirector.invocationDispatch(19, this, identityCard);
      return;
    }
    this.identityCard = identityCard;
  }

  public String getToken() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
      return (String) runtimeDirector.invocationDispatch(20, this, ArrayHelper.EMPTY);
    }
    return this.token;
  }

  public void setToken(String token) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
      runtimeDirector.invocationDispatch(21, this, token);
      return;
    }
    this.token = token;
  }

  /**
   * TextUtils.isEmpty is true for null and for a zero-length string, so an identityCard of null or
   * "" gives false while " " gives true, since nothing is trimmed. The realName field is not
   * consulted at all.
   */
  public boolean isRealName() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
      return ((Boolean) runtimeDirector.invocationDispatch(22, this, ArrayHelper.EMPTY)).booleanValue();
    }
    return !TextUtils.isEmpty(this.identityCard);
  }

  public String getCountry() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
      return (String) runtimeDirector.invocationDispatch(23, this, ArrayHelper.EMPTY);
    }
    return this.country;
  }

  public void setCountry(String country) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
      runtimeDirector.invocationDispatch(24, this, country);
      return;
    }
    this.country = country;
  }

  public String getAreaCode() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
      return (String) runtimeDirector.invocationDispatch(25, this, ArrayHelper.EMPTY);
    }
    return this.areaCode;
  }

  public void setAreaCode(String areaCode) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
      runtimeDirector.invocationDispatch(26, this, areaCode);
      return;
    }
    this.areaCode = areaCode;
  }

  public String getReactivateTicket() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
      return (String) runtimeDirector.invocationDispatch(27, this, ArrayHelper.EMPTY);
    }
    return this.reactivateTicket;
  }

  public void setReactivateTicket(String reactivateTicket) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
      runtimeDirector.invocationDispatch(28, this, reactivateTicket);
      return;
    }
    this.reactivateTicket = reactivateTicket;
  }

  public String getDeviceGrantTicket() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
      return (String) runtimeDirector.invocationDispatch(29, this, ArrayHelper.EMPTY);
    }
    return this.deviceGrantTicket;
  }

  public void setDeviceGrantTicket(String deviceGrantTicket) {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(30)) {
      runtimeDirector.invocationDispatch(30, this, deviceGrantTicket);
      return;
    }
    this.deviceGrantTicket = deviceGrantTicket;
  }

  /**
   * Builds a fresh AccountEntity on every call by copying all fifteen string fields through its
   * setters, reading the fields directly rather than through this class's getters, so redirections
   * of those getters do not change the copy. A field added to this class must also be copied here,
   * or it is dropped in the conversion.
   */
  public AccountEntity toAccount() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(31)) {
      return (AccountEntity) runtimeDirector.invocationDispatch(31, this, ArrayHelper.EMPTY);
    }
    AccountEntity accountEntity = new AccountEntity();
    accountEntity.setEmail(this.email);
    accountEntity.setEmailVerify(this.emailVerify);
    accountEntity.setIdentityCard(this.identityCard);
    accountEntity.setMobile(this.mobile);
    accountEntity.setName(this.name);
    accountEntity.setRealName(this.realName);
    accountEntity.setToken(this.token);
    accountEntity.setUid(this.uid);
    // The login time is the device clock at the moment of conversion, not a value from the
    // response, so converting the same entity twice 5 ms apart gives login times about 5 ms apart.
    accountEntity.setLoginTime(System.currentTimeMillis());
    accountEntity.setFacebookName(this.facebookName);
    accountEntity.setGoogleName(this.googleName);
    accountEntity.setTwitterName(this.twitterName);
    accountEntity.setCountry(this.country);
    accountEntity.setAreaCode(this.areaCode);
    accountEntity.setReactivateTicket(this.reactivateTicket);
    accountEntity.setDeviceGrantTicket(this.deviceGrantTicket);
    return accountEntity;
  }

  @Override
  public String toString() {
    RuntimeDirector runtimeDirector = m__m;
    if (runtimeDirector != null && runtimeDirector.isRedirect(32)) {
      return (String) runtimeDirector.invocationDispatch(32, this, ArrayHelper.EMPTY);
    }
    // The strings are concatenated directly, so a null field prints as the text null inside the
    // quotes, for example uid='null', and an empty one as uid=''.
    return "LoginEntity{uid='" + this.uid + '\'' + ", name='" + this.name + '\'' + ", email='" + this.email + '\'' + ", mobile='" + this.mobile + '\'' + ", emailVerify='" + this.emailVerify + '\'' + ", realName='" + this.realName + '\'' + ", identityCard='" + this.identityCard + '\'' + ", token='" + this.token + '\'' + ", facebookName='" + this.facebookName + '\'' + ", googleName='" + this.googleName + '\'' + ", twitterName='" + this.twitterName + '\'' + ", country='" + this.country + '\'' + ", areaCode='" + this.areaCode + '\'' + ", reactivateTicket='" + this.reactivateTicket + '\'' + ", deviceGrantTicket='" + this.deviceGrantTicket + '\'' + '}';
  }
}
