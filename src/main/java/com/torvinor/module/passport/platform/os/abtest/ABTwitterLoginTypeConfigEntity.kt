/*
 * Holds an A/B test's scene id and chosen Twitter login variant, rebuilds it from local storage
 * under a fixed key, and gives the shared config interface that key plus the variant's string
 * value.
 */
package com.torvinor.module.passport.platform.os.abtest

import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

// region  ABTwitterLoginTypeConfigEntity 数据结构
data class ABTwitterLoginTypeConfigEntity(
    override val sceneId: String,
    val twitterLoginType: TwitterLoginType
) : IABTestConfigEntity {
    companion object {
        const val TWITTER_LOGIN_TYPE_SP_KEY = "twitter_login_type_sp_key"

        /**
         * Load A/B test result from local storage.
         */
        fun loadABTestResult(): ABTwitterLoginTypeConfigEntity? {
            // Returns null when nothing is stored; otherwise the first stored part becomes the
            // scene id and the second is parsed into a login type.
            return IABTestConfigEntity.loadFromLocal(TWITTER_LOGIN_TYPE_SP_KEY)?.let { (first, second) ->
                ABTwitterLoginTypeConfigEntity(first, TwitterLoginType.fromValue(second))
            }
        }
    }

    override val spKey: String
        get() = TWITTER_LOGIN_TYPE_SP_KEY

    override fun saveToLocal() {
        super.saveToLocal()
    }

    override val configValue: String
        get() = twitterLoginType.value

    /**
     * Twitter login type.
     */
    enum class TwitterLoginType(val value: String) {
        V1("v1"),
        V2("v2");

        companion object {
            fun getABKey(): String = "twitterLoginType"
            fun fromValue(value: String?): TwitterLoginType {
                // Any unmatched or null value falls back to V1, so "v3" or null yields V1.
                return values().find { it.value == value } ?: V1
            }

        }
    }
}
// endregion
