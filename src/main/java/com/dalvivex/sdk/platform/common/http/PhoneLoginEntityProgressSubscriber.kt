/*
 * Before passing a phone-login result to subclasses, converts its account with toAccount and
 * stores the uid and the type, as a string, in the SdkConfig singleton. Because of this order,
 * call0 runs after both values are set.
 */
package com.dalvivex.sdk.platform.common.http

import com.torvinor.module.platform.http.ProgressSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity

/**
 * 手机号登陆专用的PhoneLoginEntityProgressSubscriber，
 * 对于登陆返回信息，仅保存账号id和类型到SdkConfig，
 * 其余的调用call0()执行
 */
abstract class PhoneLoginEntityProgressSubscriber : ProgressSubscriber<PhoneLoginEntity>() {

    override fun call(t: PhoneLoginEntity?) {
        // A null entity returns silently, with no SdkConfig update and no call0.
        if (t == null) {
            return
        }
        t.account.toAccount().let {
            SdkConfig.getInstance().accountId = it.uid
            SdkConfig.getInstance().accountType = it.type.toString()
        }
        call0(t)
    }

    abstract fun call0(t: PhoneLoginEntity)

}
