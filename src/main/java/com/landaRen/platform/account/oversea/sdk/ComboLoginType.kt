/*
 * Pairs each login type with an integer raw code. Codes 2 and 5 have no constant.
 */
package com.landaren.platform.account.oversea.sdk

/**
 * Porte OS ComboLogin Type
 */
enum class ComboLoginType(val rawType:Int) {

    TYPE_UNSPECIFIC(0),

    TYPE_ACCOUNT(1),

    TYPE_FACEBOOK(3),

    TYPE_TWITTER(4),

    TYPE_GOOGLE(0x06)
}
