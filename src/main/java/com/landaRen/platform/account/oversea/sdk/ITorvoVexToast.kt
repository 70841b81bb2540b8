/*
 * Lets SDK code show a text message through whichever implementation it is given.
 */
package com.landaren.platform.account.oversea.sdk

/**
 * @Desc: sdk内部使用的Toast
 */
interface ITorvoVexToast {
    fun show(text: String)
}
