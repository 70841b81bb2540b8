package com.torvinor.forMDKOS.module.abstraction

import com.dalvivex.sdk.platform.callback.InitCallback

/**
 * Setup calls such as language and environment are presumably made before init; the shown code
 * does not enforce this order.
 */
interface IConfigModule {

    /**
     * 配置修改语言
     * @param type zh-cn
     */
    fun setLanguage(type: String?)

    /**
     * 环境类型
     * @param env env
     */
    fun setEnv(env: String?)

    /**
     * 游戏类型给O系使用的，目前O系专属
     */
    @Deprecated(message = "use directly SDKInfo.game()")
    fun setGameResType(type: String?)

    /**
     * 初始化接口
     */
    fun init(callback: InitCallback?)
}
