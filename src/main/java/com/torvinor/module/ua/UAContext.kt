package com.torvinor.module.ua

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo

/** The game's ids, environment and language the agreement pages and their cache are keyed by. */
object UAContext {
    val env: Int
        get() = ConfigCenter.currentConfig().env

    @get:JvmName("language")
    val language: String
        get() = getLanguage()

    fun getLanguage(): String = SDKInfo.getCallerInfo().language

    fun getChannelId(): Int = SDKInfo.getChannelId()

    fun getAppId(): String = SDKInfo.getEnvInfo().appId.toString()

    fun getGameBiz(): String = ConfigCenter.currentConfig().gameBiz
}
