/*
 * Deprecated contract for a component that shows a realname web page for an action ticket and
 * reports the outcome through IVNRealnameCallback. Its deprecation message says the
 * loginByPassword/loginByThirdParty flow now covers this.
 */
package com.landaren.platform.account.oversea.sdk

import android.content.Context
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback

@Deprecated(message = "Include in loginByPassword/loginByThirdParty Flow, no longer use", replaceWith = ReplaceWith(expression = "Nothing", imports = []))
interface IPorteOSVNRealnameWebViewContainer {

    /**
     * 展示VN实名认证网页
     *
     * @param callback see [IVNRealnameCallback]
     */
    fun showVNRealnameWeb(
        context: Context,
        actionTicket: String,
        callback: IVNRealnameCallback
    )
}
