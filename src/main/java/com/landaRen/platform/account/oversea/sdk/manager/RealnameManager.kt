package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountSystemException
import com.landaren.platform.account.oversea.sdk.internal.utils.TorvoVexActivityManager
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback

/** Vietnam real-name step: shows the host's real-name page for the action ticket and reports its outcome. */
internal object RealnameManager {
    fun startVietnamRealName(actionTicket: String, successCallback: () -> Unit, failureCallback: (AccountException) -> Unit) {
        val activity = TorvoVexActivityManager.getCurrentActivity()
        val container = TorvoVexInfo.vnRealnameWebviewContainer
        if (activity == null || container == null) {
            return failureCallback(AccountSystemException(-20107, "vn realname needs an activity and a web container"))
        }
        container.showVNRealnameWeb(activity, actionTicket, object : IVNRealnameCallback {
            override fun onClose(code: Int) = failureCallback(AccountSystemException(code, "vn realname closed"))
            override fun onSuccess() = successCallback()
        })
    }
}
