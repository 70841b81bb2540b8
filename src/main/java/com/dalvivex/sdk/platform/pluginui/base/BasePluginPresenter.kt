/*
 * Observes activity lifecycle changes for a presenter: the constructor registers it with
 * LifecycleManager and onDestroy unregisters it, so update receives status changes in between.
 * Activity results are logged, and a resume closes the shared loading UI.
 */
package com.dalvivex.sdk.platform.pluginui.base

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.mvp.BaseInterfacePresenter
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import java.util.Observable
import java.util.Observer

abstract class BasePluginPresenter<Self : BasePluginPresenter<Self, V>, V : BaseMvpModel>(
    val interfaceId: String, private val model: V
) : BaseInterfacePresenter<V>(model), Observer {

    init {
        //注册activity的生命周期
        LifecycleManager.registerActivityObserver(this)
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Compares by identity against the ActivityStatus constants; the cast below runs only
        // after arg matched one, and any other status is ignored.
        if (arg === ActivityStatus.ON_ACTIVITY_RESULT) {
            val activityResultData = (arg as ActivityStatus).activityResultData
            activityResultData?.let {
                LogUtils.i("result:" + it.requestCode + it.resultCode + it.data)
            }
        } else if (arg === ActivityStatus.ON_RESUME) {
            // 隐藏loading
            (ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast")).closeUI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LifecycleManager.unregisterActivityObserver(this)
    }
}
