/*
 * Deprecated contract for showing a risk verification prompt whose confirm and cancel buttons
 * report back through the nested listener.
 */
package com.landaren.platform.account.oversea.sdk

import android.content.Context

@Deprecated(message = "Include in loginByPassword/loginByThirdParty Flow, no longer use", replaceWith = ReplaceWith(expression = "Nothing", imports = []))
interface ITorvoVexDialog {

    /**
     * Callers pass a separate instance for each button, so onClick needs no argument saying which
     * one was pressed.
     */
    interface ITorvoVexDialogButtonClickListener {
        fun onClick()
    }

    /**
     * 展示风险验证对应的提示框
     */
    fun showRiskVerifyDialog(
        riskVerifyActionType: RiskVerifyActionType,
        context: Context,
        title: CharSequence = "",
        content: CharSequence = "",
        confirmClickListener: ITorvoVexDialogButtonClickListener,
        cancelClickListener: ITorvoVexDialogButtonClickListener
    )
}
