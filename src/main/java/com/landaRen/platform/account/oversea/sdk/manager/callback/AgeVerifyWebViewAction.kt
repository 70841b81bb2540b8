/*
 * An open interface, so other actions may implement it; Close carries an Int code.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

interface AgeVerifyWebViewAction {
    data class Close(val code: Int) : AgeVerifyWebViewAction
}
