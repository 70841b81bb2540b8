package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * Provide close captcha flag for captcha verify
 */
interface ICloseCaptchaFlagProvider {
    /**
     * Read by captcha verification to decide whether the captcha is closed.
     */
    val closeCaptchaFlag: Boolean
}
