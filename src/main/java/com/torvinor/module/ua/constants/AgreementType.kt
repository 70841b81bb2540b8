/*
 * Integer codes that select an agreement; UADomain.getAgreementUrl maps codes 3 and 6, or any
 * unknown code, to the user-agreement URL.
 */
package com.torvinor.module.ua.constants

/**
 * 协议类型的枚举
 */
object AgreementType {
  const val USER_AGREEMENT = 1              // 用户协议
  const val PRIVATE_AGREEMENT = 2        // 隐私协议
  const val MARKETING_AGREEMENT = 3    // 定向营销
  const val MINORS_AGREEMENT = 4          // 未成年人保护政策
  const val THIRD_PRIVACY = 5                       // 第三方协议
  const val OUTER_THIRD_PARTY_PRIVACY = 6    // 外部第三方隐私协议
}
