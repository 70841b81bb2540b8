/*
 * Contract the rest of the module uses for agreement cache access, mirroring UALocalDataSource so
 * implementations can delegate.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

/**
 * Interface to the data Repository.
 */
interface UARepository {

  /**
   * Nullable because nothing may be cached yet.
   */
  fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?

  fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?

  fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)

  fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)

  /**
   * 获取用户协议V2标识
   */
  fun getUserAgentV2Flag(): Boolean

  /**
   * 保存用户协议V2标识
   */
  fun saveUserAgentV2Flag(flag: Boolean)
}
