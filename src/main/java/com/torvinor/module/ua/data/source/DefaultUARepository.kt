/*
 * Repository that forwards each call unchanged to a single UALocalDataSource and adds no caching
 * or logic of its own.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

/**
 * The data source is supplied by the caller, so any UALocalDataSource implementation can back it.
 */
class DefaultUARepository(
  val tasksLocalDataSource: UALocalDataSource
) : UARepository {

  /**
   * Returns null when the source has nothing stored, as the shown implementation does for an empty
   * entry.
   */
  override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? {
    return tasksLocalDataSource.getExternalUserAgreementInfo()
  }

  override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
    return tasksLocalDataSource.getInternalUserAgreementInfo(userId)
  }

  override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
    tasksLocalDataSource.saveExternalUserAgreementInfo(entity)
  }

  override fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity) {
    tasksLocalDataSource.saveInternalUserAgreementInfo(userId, entity)
  }

  /**
   * The V2 flag is passed through as stored.
   */
  override fun getUserAgentV2Flag(): Boolean {
    return tasksLocalDataSource.getUserAgentV2Flag()
  }

  override fun saveUserAgentV2Flag(flag: Boolean) {
    tasksLocalDataSource.saveUserAgentV2Flag(flag)
  }
}
