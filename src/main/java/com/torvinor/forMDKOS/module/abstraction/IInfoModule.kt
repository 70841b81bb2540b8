package com.torvinor.forMDKOS.module.abstraction

import com.torvinor.module.platform.data.GameData

/**
 * Reporting and device identity for the current session.
 */
interface IInfoModule {

    /**
     * 上报数据
     */
    fun enterGame(data: GameData?)

    /**
     *  获取绑定手机状态
     *  0、已绑定手机号
     *  1、未绑定手机号
     */
    fun getBindState(): String

    /**
    传入参数 params 为 map ，内容有 {"admjId":$deviceId,"aaid":$googleAId}
    当传入"{"admjId":$deviceId}"时为 defaultValueMap.put("aaid", accountID),
    当传入"{"admjId":$deviceId，"aaid":$googleAId}"时为 defaultValueMap.put("aaid",$googleAId),随意 aaid 传入什么值，则defaultValueMap.put("aaid",传入值),
    若aaid 传入 null ，则 defaultValueMap.put("aaid",传入值),调用 SDKInfo.deviceId() = null
     */
    fun setDeviceId(params: Map<String, Any?>?)
}
