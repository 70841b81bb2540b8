package com.dalvivex.sdk.platform.module.login.passport

/**
 * Keys and URI parts shared by the auth sign-in deep link handling.
 */
internal const val BUNDLE_KEY = "authData"
internal const val SCHEME_DEMO = "accountsdkdemo"
internal const val SCHEME_HOYOLAB = "hoyolabauth"
internal const val HOST = "signin"
internal const val PATH_AUTHORIZE_KEY = "authorizeKey"

internal const val PATH_LIFECYCLE_ID = "lifecycleId"

internal const val PATH_SOURCE_PACKAGE_NAME = "sourcePackageName"

internal const val PATH_FROM = "from"
