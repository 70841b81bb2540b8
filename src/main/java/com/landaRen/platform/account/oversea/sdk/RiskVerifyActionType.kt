/*
 * Lists the sign-in channels that risk verification checks, each with an integer code and a string
 * label.
 */
package com.landaren.platform.account.oversea.sdk

/**
 *@Description: 风控校验接入类型
 **/
enum class RiskVerifyActionType(val rawType: Int) {
  TYPE_PWD_ACCOUNT(1),

  TYPE_APPLE(2),

  TYPE_GOOGLE(3),

  TYPE_FB(4),

  TYPE_TWITTER(5),

  TYPE_EXTERNAL(6),

  @Suppress("Unused")
  TYPE_AUTH_TICKET(8);

  /**
   * This when covers every entry, so a new constant will not compile until it is given a label.
   */
  fun toUisubActionType() = when (this) {
    TYPE_PWD_ACCOUNT -> "password_login"
    TYPE_APPLE -> "apple_login"
    TYPE_GOOGLE -> "google_login"
    TYPE_FB -> "facebook_login"
    TYPE_TWITTER -> "twitter_login"
    TYPE_EXTERNAL -> "external_login"
    TYPE_AUTH_TICKET -> "auth_login"
  }
}
