package com.dalvivex.sdk.platform.entity

/**
 * 社交插件菜单实体
 */
class SocialOptionEntity(
    val option: Int,
    val icon: String,
    val desc: String
)
