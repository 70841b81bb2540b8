/*
 * Holds the agreement page URLs shared by the whole process and builds a per-app link from them.
 * The four base URLs start with built-in defaults ending in "?", so parameters can be appended
 * directly. setEnv replaces all four from ConfigCenter, and the entry set it reads depends on
 * whether the config is oversea. getAgreementUrl only reads whichever values are current, so
 * calling it before setEnv yields the defaults.
 */
package com.torvinor.module.ua.constants

import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter

/**
 * 该类主要用于创建协议地址
 *
 */

object UADomain {
  /**
   * 隐私政策
   */
  var privateAgreement: String = "https://user.agreement.example#/about/privacyInGame?"

  /**
   * 用户协议
   */
  var userAgreement: String = "https://user.agreement.example#/about/userAgreementInGame?"

  /**
   * 未成年保护政策
   */
  var minorsAgreement: String = "https://user.agreement.example#/about/teenagerAgreementInGame?"

  /**
   * 第三方协议
   */
  var thirdPrivacy: String = "https://user.agreement.example#/about/thirdPrivacyAgreementInGame?"

  /**
   * 设置环境
   */
  fun setEnv(env: Int, gameBiz: String) {
    // Each call overwrites all four shared fields, so a later setEnv replaces the URLs of an
    // earlier one.
    val config = ConfigCenter.loadConfig(env, gameBiz)
    privateAgreement = if (config.isOversea()) {
      config.url("privacyPolicyV2")
    } else {
      config.url("privacyPolicyURL")
    }
    userAgreement = if (config.isOversea()) {
      config.url("userAgreementV2")
    } else {
      config.url("userAgreementURL")
    }
    minorsAgreement = if (config.isOversea()) {
      config.url("minorsPolicy")
    } else {
      config.url("minorsPolicyURL")
    }
    thirdPrivacy = if (config.isOversea()) {
      config.url("thirdPrivacy")
    } else {
      config.url("thirdPrivacyURL")
    }
  }

  /**
   * Picks the base URL by type code, appends four query placeholders and fills them in order. For
   * example, type 2 with appId "a", language "en", channelId "1" and biz "b" gives
   * privateAgreement plus "app_id=a&lang=en&channel_id=1&biz=b".
   */
  fun getAgreementUrl(type: Int, appId: String, language: String, channelId: String, biz: String): String {
    var agreementUrl =
      when (type) {
        AgreementType.USER_AGREEMENT -> {
          userAgreement
        }
        AgreementType.PRIVATE_AGREEMENT -> {
          privateAgreement
        }
        AgreementType.MINORS_AGREEMENT -> {
          minorsAgreement
        }
        AgreementType.THIRD_PRIVACY -> {
          thirdPrivacy
        }
        else -> {
          userAgreement
        }
      }
    // Assumes the base URL already ends in "?" or "&"; the parameters are appended with no
    // separator.
    agreementUrl += "app_id=%s&lang=%s&channel_id=%s&biz=%s"
    return StringUtils.safeFormat(
      agreementUrl,
      appId,
      language,
      channelId,
      biz
    )
  }
}
