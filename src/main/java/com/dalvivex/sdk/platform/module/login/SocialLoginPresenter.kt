/*
 * Reuses the flexible login presenter for social login, with a new SocialLoginModel and the string
 * Login.SocialLogin.
 */
package com.dalvivex.sdk.platform.module.login

class SocialLoginPresenter : FlexibleLoginPresenter<SocialLoginPresenter, SocialLoginModel>("Login.SocialLogin", SocialLoginModel())
