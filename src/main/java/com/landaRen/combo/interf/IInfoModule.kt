/*
 * Declares the information module: queries for channel, device and game identifiers, plus setters
 * that pass game version, volume and webview flags as strings. It also declares the same deferred
 * deeplink read-and-clear pair that the link module declares. The nested InvokeName object
 * supplies a string name for each of these operations.
 */
package com.landaren.combo.interf

import android.content.Context
import android.graphics.Typeface

interface IInfoModule : IComboModuleInterfaceRoot {

    /** 获取渠道信息 */
    fun getChannelId(): String

    /** 获取子渠道信息 */
    fun getSubChannelId(): String

    /** 获取延迟深度链接  */
    fun getDeferredDeeplink(): String

    /** 清除延迟深度链接  */
    fun clearDeferredDeeplink()

    fun setGameParams(game: String, gameBiz: String)

    fun getGame(): String

    fun getGameBiz(): String

    /**
     * Takes a Context, and it is the only member of this interface that does.
     */
    fun getGameTypeface(context: Context): Typeface

    fun getOutputPortType(): String

    /** 恢复全量接口，跳转接口在SDK的domain前添加前缀  */
    fun setDomainPrefix(params: String)


    /**
     * Returns a non-null String, unlike getOaid and getDeviceFingerprint, which may return null.
     */
    fun getDeviceId(): String

    /**
     * 国家化扩展字段定制（比如：renderModel）
     * 根据key去获取需要国家化对应的参数值（不影响原有国家化对应逻辑）
     *
     */
    fun getMultiRegionLang(key: String): String

    /** 获取国内OAID/海外GAID  */
    fun getOaid(): String?

    /** 获取设备标识  */
    fun getDeviceFingerprint(): String?

    /**
     * 设置游戏体积日志透传接口
     */
    fun setGameVolumes(params: String)

    /**
     * 设置游戏版本
     */
    fun setGameVersion(params: String)

    /**
     * 设置游戏版本号
     */
    fun setFullGameVersion(params: String)

    /**
     * webView动效开启后才生效
     */
    fun setWebviewAnimationEnable(params: String)

    /**
     * webView手柄操作关闭后才生效
     */
    fun setWebviewJoyPadCloseEnable(params: String)

    /**
     * Values are lower snake case. Each constant matches a method above, except
     * GET_NATIVE_DEVICE_INFO. SET_GAME_PARAMETERS, SET_GAME_VOLUME and
     * GET_REGION_MULTIPLE_LANGUAGE are worded differently from their methods.
     */
    object InvokeName {
        const val GET_DEVICE_ID = "get_device_id"
        const val GET_OUTPUT_PORT_TYPE = "get_output_port_type"
        const val SET_DOMAIN_PREFIX = "set_domain_prefix"
        const val GET_CHANNEL_ID = "get_channel_id"
        const val GET_DEVICE_FINGERPRINT = "get_device_fingerprint"
        const val GET_SUB_CHANNEL_ID = "get_sub_channel_id"
        const val GET_OAID = "get_oaid"
        const val SET_GAME_VOLUME = "set_game_volume"
        const val SET_GAME_VERSION = "set_game_version"
        const val SET_FULL_GAME_VERSION = "set_full_game_version"
        const val GET_DEFERRED_DEEPLINK = "get_deferred_deeplink"
        const val CLEAR_DEFERRED_DEEPLINK = "clear_deferred_deeplink"
        const val SET_GAME_PARAMETERS = "set_game_parameters"
        const val GET_REGION_MULTIPLE_LANGUAGE = "get_region_multiple_language"
        // The value begins with web_view, not webview as in the constant's name, so any string
        // lookup must use the value.
        const val SET_WEBVIEW_ANIMATION_ENABLE = "web_view_animation_enable"
        const val SET_WEBVIEW_JOYPAD_CLOSE_ENABLE = "web_view_joypad_close_enable"

        // No method in this interface matches this name.
        const val GET_NATIVE_DEVICE_INFO = "get_native_device_info"
    }
}
