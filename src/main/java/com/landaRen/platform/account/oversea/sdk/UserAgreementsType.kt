package com.landaren.platform.account.oversea.sdk

/**
 * account agreements type
 **/
enum class UserAgreementsType {
  /**
   * Kr selects a separate agreement set; every other case uses Default.
   */
  Default, Kr
}
