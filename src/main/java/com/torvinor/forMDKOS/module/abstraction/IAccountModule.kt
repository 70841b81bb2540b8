/*
 * Contract for account operations that report results through SDK callback objects rather than
 * return values; an implementation keeps the listeners passed to registerNotifyCallbacks, exposes
 * them through notifyCallbacks, and reports login mode and exit origin as integers.
 */
package com.torvinor.forMDKOS.module.abstraction

import com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback

/**
 *  用户中心部分所有的接口都丢在这边
 * 用户中心账号模块
 */
interface IAccountModule {

    /**
     * 绑定设备id到手机
     */
    fun bindGuest(callback: BindCallback)

    /**
     * 获取需要的监听列表
     */
    val notifyCallbacks: List<IMiHoYoSDKNotifyCallback>

    /**
     * 获取登录模式
     * MiHoYoSDKLoginType.kNet
     * MiHoYoSDKLoginType.kGuest
     */
    val logoutType: Int

    /**
     * 是否有用户中心
     */
    fun hasUserCenter(): Boolean

    /**
     * 打开用户中心
     * @param callback 回调
     */
    fun openUserCenter(callback: UserCenterCallback)

    /**
     * Both take a callback and return nothing, so any result reaches the caller only through that
     * callback.
     */
    fun login(callback: LoginCallback)

    fun logout(callback: LogoutCallback)

    /**
     * 切换角色 O系这里等同于登出
     */
    fun switchRole(callback: LogoutCallback)

    /**
     * No callback or return value, so the caller receives no result.
     */
    fun exit()

    fun doRealName()

    fun doGuardian()

    /**
     * 获取对应的星号姓名
     */
    val asteriskName: String?

    /**
     * 获取是否是从小程序那退出的，主要判断是否要杀死，
     * 因为一般是退出按钮会走直接退出，不用重启整个进程，而小程序是需要这一步的
     */
    val exitType: Int

    /**
     * 注册用户中心的监听对象
     */
    fun registerNotifyCallbacks(notifyCallback: IMiHoYoSDKNotifyCallback?)
}
