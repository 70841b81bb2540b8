/*
 * Deprecated contract for opening the risk verification web page for an action ticket and action
 * type. The callback defaults to null, so an implementation must also handle callers that want no
 * result.
 */
package com.landaren.platform.account.oversea.sdk

import android.content.Context
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback

@Deprecated(message = "Include in loginByPassword/loginByThirdParty Flow, no longer use", replaceWith = ReplaceWith(expression = "Nothing", imports = []))
interface ITorvoVexRiskWebViewContainer {

    /**
     * 展示验证网页
     *
     * @param actionType see [RiskVerifyActionType]
     * @param callback see [IRiskVerifyCallback]
     */
    fun showRiskVerifyWeb(
        context: Context,
        actionTicket: String,
        actionType: RiskVerifyActionType,
        callback: IRiskVerifyCallback? = null
    )
}
