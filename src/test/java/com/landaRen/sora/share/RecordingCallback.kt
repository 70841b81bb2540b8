/*
 * Records each ShareManager callback as a string, in call order, so a test can compare the whole
 * sequence with one list. Failure entries carry their code and unsupported entries carry their
 * share type.
 */
package com.landaren.sora.share

import com.landaren.sora.share.core.ShareManager

class RecordingCallback : ShareManager.Callback {
    val events = mutableListOf<String>()
    override fun onStart() { events += "start" }
    override fun onSuccess() { events += "success" }
    override fun onCancel() { events += "cancel" }
    override fun onFailure(code: Int, message: String) { events += "failure $code" }
    override fun onUnSupport(shareType: String, message: String) { events += "unsupported $shareType" }
    override fun onUninstalled() { events += "uninstalled" }
}
