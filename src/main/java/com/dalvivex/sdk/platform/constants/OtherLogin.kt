/*
 * Login screen constants: a size flag for the login view, and the short code for each login
 * platform.
 */
package com.dalvivex.sdk.platform.constants

object OtherLogin {
    /**
     * 登录页面试图尺寸 大 or 小
     */
    object ViewSizeInfo {
        const val Small = 0
        const val Big = 1
    }

    object Platform {
        const val GOOGLE = "gl"
        const val FACEBOOK = "fb"
        const val TWITTER = "tw"
        const val HOYOLAB = "hoyolab"
        const val TOURIST = "ts"
        const val MORE = "more"
    }
}
