/*
 * Stores the login-type A/B result through IABTestConfigEntity under one local key, and rebuilds
 * it from local storage.
 */
package com.torvinor.module.passport.platform.os.abtest

import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

/** The login-type experiment: "loginType" is "porte" when the passport login is on. */
data class ABLoginTypeConfigEntity(
    override val sceneId: String,
    val loginType: String,
) : IABTestConfigEntity {
    companion object {
        const val LOGIN_TYPE_SP_KEY = "login_type_sp_key"

        /**
         * Returns null when nothing is stored. Otherwise the stored pair gives the sceneId first
         * and then the value, which becomes loginType.
         */
        fun loadABTestResult(): ABLoginTypeConfigEntity? =
            IABTestConfigEntity.loadFromLocal(LOGIN_TYPE_SP_KEY)?.let { (sceneId, value) -> ABLoginTypeConfigEntity(sceneId, value) }
    }

    override val spKey: String
        get() = LOGIN_TYPE_SP_KEY

    override val configValue: String
        get() = loginType
}
