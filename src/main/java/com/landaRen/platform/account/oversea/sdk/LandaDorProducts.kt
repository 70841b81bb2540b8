/*
 * Tags each product with the short name that identifies it, and turns such a name back into a tag.
 */
package com.landaren.platform.account.oversea.sdk

/**
 * @Desc: LandaDor products tag
 */
enum class LandaDorProducts(val productName: String) {

    // default
    DEFAULT("default"),

    // hoyolab
    HOYOLAB("hoyolab"),

    // 崩坏3
    HONKAI_IMPACT_3RD("bh3"),

    // 崩铁
    HONKAI_STAR_RAIL("hkrpg"),

    // 原神
    GENSHIN_IMPACT("hk4e"),

    // 未定事件簿
    TEARS_OF_THEMIS("nxx"),

    // 绝区零
    ZENLESS_ZONE_ZERO("nap");

    companion object {
        /**
         * @param name : product name
         */
        fun fromName(name: String?): LandaDorProducts {
            // Matching is exact and case-sensitive. Null, "default" and unknown names such as
            // "HK4E" all give DEFAULT. The branches are written by hand, so a new constant also
            // needs a branch here.
            return when (name) {
                "hoyolab" -> HOYOLAB
                "bh3" -> HONKAI_IMPACT_3RD
                "hkrpg" -> HONKAI_STAR_RAIL
                "hk4e" -> GENSHIN_IMPACT
                "nxx" -> TEARS_OF_THEMIS
                "nap" -> ZENLESS_ZONE_ZERO
                else -> DEFAULT
            }
        }
    }
}
