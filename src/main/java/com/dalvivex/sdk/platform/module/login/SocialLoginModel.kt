/*
 * Reuses the flexible login model, unchanged, for social login.
 */
package com.dalvivex.sdk.platform.module.login

class SocialLoginModel : FlexibleLoginModel()
