/*
 * Storage contract for cached agreement state: one external record, records keyed by user id, and
 * a V2 boolean flag.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

/**
 * Main entry point for accessing agreement data.
 */
interface UALocalDataSource {

  /**
   * Null signals that no record is stored for the current context.
   */
  fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?

  fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)

  /**
   * Each userId maps to a separate record from the external one.
   */
  fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?

  fun saveInternalUserAgreementInfo(
    userId: String,
    entity: UserAgreementCacheEntity
  )

  /**
   * 获取用户协议V2标识
   */
  fun getUserAgentV2Flag(): Boolean

  /**
   * 保存用户协议V2标识
   */
  fun saveUserAgentV2Flag(flag: Boolean)
}
