package com.landaren.platform.account.oversea.sdk.data.remote.entity

/**
 * A/B测试配置实体基类
 *
 * 是A/B测试配置的基础数据结构，用于描述应用ID、密钥及场景ID等信息。
 *
 */
data class ABTestConfigEntity<T: ABTestSceneIds>(
    val appId: String,
    val appKey: String,
    val sceneIds: T
)
