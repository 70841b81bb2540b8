/*
 * Keeps agreement cache records as JSON strings in preferences, plus a V2 boolean flag. Each key
 * starts with a prefix built from UAContext.env and UAContext.language, so every environment and
 * language combination has its own entries. The external record uses the fixed suffix
 * "launch_key_default", and internal records use the user id as the suffix. Reads deserialize with
 * GsonUtils and writes serialize with it. Changing env or language hides entries saved under the
 * old values without deleting them.
 */
package com.torvinor.module.ua.data.source.local

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.source.UALocalDataSource
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools

object UALocalDataSourceImpl : UALocalDataSource {

  const val NAME_CACHE_FILE = "user_agreement"
  /**
   * The flag key is used with a getBoolean/saveBoolean overload that takes no file name, unlike
   * the protocol records.
   */
  const val NAME_CACHE_FLAG = "user_agreement_v2_flag"

  override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? {
    return getProtocol("launch_key_default")
  }

  override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
    saveProtocol("launch_key_default", entity)
  }

  override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
    return getProtocol(userId)
  }

  override fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity) {
    saveProtocol(userId, entity)
  }

  override fun getUserAgentV2Flag(): Boolean {
    val flag = PreferenceTools.getBoolean(ComboApplication.getContext(), prefixKey() + NAME_CACHE_FLAG)
    ComboLog.i("getUserAgentV2Flag flag=$flag")
    return flag
  }

  override fun saveUserAgentV2Flag(flag: Boolean) {
    ComboLog.i("saveUserAgentV2Flag flag=$flag")
    PreferenceTools.saveBoolean(ComboApplication.getContext(), prefixKey() + NAME_CACHE_FLAG, flag)
  }

  private fun prefixKey(): String {
    // For example, env 1 and language "en" give "protocol_1_en_", so user "42" is stored under
    // "protocol_1_en_42".
    return "protocol_${UAContext.env}_${UAContext.language}_"
  }

  private fun getProtocol(suffixKey: String): UserAgreementCacheEntity? {
    val cache = PreferenceTools.getString(ComboApplication.getContext(), NAME_CACHE_FILE, "${prefixKey()}$suffixKey")
    ComboLog.d("Cache of protocol: $cache")
    // A missing or empty stored string means no record, so the method returns null without
    // parsing.
    if (cache.isNullOrEmpty()) {
      return null
    }
    return GsonUtils.toBean(cache, UserAgreementCacheEntity::class.java)
  }

  private fun saveProtocol(suffixKey: String, entity: UserAgreementCacheEntity) {
    ComboLog.i("saveProtocol prefix=${prefixKey()} suffix=$suffixKey entity=$entity")
    val cache = GsonUtils.toString(entity)
    // When serialization yields nothing, the write is skipped and any earlier stored value stays.
    if (cache.isNullOrEmpty()) {
      return
    }
    PreferenceTools.saveString(ComboApplication.getContext(), NAME_CACHE_FILE, "${prefixKey()}$suffixKey", cache)
  }
}
