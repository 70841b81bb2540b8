package com.landaren.platform.account.oversea.sdk.data.remote.entity

/**
 * A/B测试场景ID Json 列表
 *
 * 需要各个A/B测试子类继承并实现toString方法，用于作为A/B Test Center SDK的参数
 */
interface ABTestSceneIds {
    /**
     * Redeclared so each scene-id type must supply its own string form for the A/B test SDK.
     */
    override fun toString(): String
}
