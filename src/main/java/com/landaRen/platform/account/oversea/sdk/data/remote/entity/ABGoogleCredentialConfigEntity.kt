/*
 * Holds one Google-login A/B result as a scene id plus a login type. It exposes that result to
 * IABTestConfigEntity as a fixed storage key and the type's string value. loadABTestResult
 * rebuilds it from local storage, mapping the stored pair's first item to sceneId and its second
 * to the login type.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

/**
 * A/B测试 验证类型
 */
data class ABGoogleCredentialConfigEntity(
    override val sceneId: String,
    val googleLoginType: GoogleLoginType
) : IABTestConfigEntity {

    enum class GoogleLoginType(val value: String) {
        OLD("old"),             // 精简为之前的逻辑走接口登陆
        CREDENTIAL("credential"); // 走Credential 登陆

        companion object {
            // 未匹配到的值按 OLD 处理
            fun fromValue(value: String?): GoogleLoginType {
                // Matching is exact and case-sensitive, so null, "Credential" or any unknown value
                // falls back to OLD.
                return values().firstOrNull { it.value == value } ?: OLD
            }

            fun getABKey(): String {
                return "googleLoginType"
            }
        }
    }

    override val spKey: String
        get() = GOOGLE_LOGIN_TYPE_SP_KEY

    override val configValue: String
        get() = googleLoginType.value


    companion object {
        const val GOOGLE_LOGIN_TYPE_SP_KEY = "google_login_type_sp_key"
        fun loadABTestResult(): ABGoogleCredentialConfigEntity? {
            return IABTestConfigEntity.loadFromLocal(
                GOOGLE_LOGIN_TYPE_SP_KEY
            )?.let {
                // This returns null only when loadFromLocal returns null; an unrecognised stored
                // value still yields an entity, with OLD.
                ABGoogleCredentialConfigEntity(it.first, GoogleLoginType.fromValue(it.second))
            }
        }
    }
}
