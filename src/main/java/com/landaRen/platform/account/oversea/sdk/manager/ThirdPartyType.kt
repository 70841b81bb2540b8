package com.landaren.platform.account.oversea.sdk.manager

/** Third-party sign-in kinds; typeCode is the "thirdparty_type" the passport server takes. */
enum class ThirdPartyType(val typeCode: String) {
    GOOGLE("gl"),
    FACEBOOK("fb"),
    TWITTER("tw"),
}
