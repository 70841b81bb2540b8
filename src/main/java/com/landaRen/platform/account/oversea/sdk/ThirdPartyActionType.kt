package com.landaren.platform.account.oversea.sdk

/**
 * Third party sign call scene
 * */
object ThirdPartyActionType {

    /**
     * to bind account with third party account
     * */
    const val BIND = "bind_thirdparty"

    /**
     * to register account through third party account
     * */
    const val REGISTER = "regist_by_third_party"

    /**
     * to login through third party account
     * */
    const val LOGIN = "login_by_third_party"
}
