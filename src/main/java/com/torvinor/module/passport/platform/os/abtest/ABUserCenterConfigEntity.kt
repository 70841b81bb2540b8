/*
 * Pairs an A/B test scene id with the user center variant, loads it back from local storage under
 * its own key and gives the shared config interface that key and the variant's string value.
 */
package com.torvinor.module.passport.platform.os.abtest

import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

// region A/B test entity
data class ABUserCenterConfigEntity(
    override val sceneId: String,
    val userCenterType: UserCenterType,
) : IABTestConfigEntity {

    override val spKey: String
        get() = USER_CENTER_SP_KEY

    override fun saveToLocal() {
        super.saveToLocal()
    }

    override val configValue: String
        get() = userCenterType.value

    companion object {
        const val USER_CENTER_SP_KEY = "user_center_sp_key"

        /**
         * Load A/B test result from local storage.
         */
        fun loadABTestResult(): ABUserCenterConfigEntity? {
            // Yields null when no result is stored; otherwise the stored value string is mapped
            // back through UserCenterType.fromValue.
            return IABTestConfigEntity.loadFromLocal(USER_CENTER_SP_KEY)?.let { (first, second) ->
                ABUserCenterConfigEntity(
                    first,
                    UserCenterType.fromValue(second)
                )
            }
        }
    }

    /**
     * User center type.
     */
    enum class UserCenterType(val value: String) {
        V1("v1"),
        V2("v2");

        companion object {
            fun getABKey(): String = "userCenterType"

            fun fromValue(value: String?): UserCenterType {
                // Unknown or null values default to V1; "v2" maps to V2 but "V2" does not, since
                // matching is case-sensitive.
                return values().find { it.value == value } ?: V1
            }
        }
    }
}
// endregion
