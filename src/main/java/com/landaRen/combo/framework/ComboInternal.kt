package com.landaren.combo.framework

import android.util.Log
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.interf.IAdModule
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.interf.IComboCallbackModule
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.interf.ILaunchInternal
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.IPerformanceModule
import com.landaren.combo.interf.IStatisticsModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IWebViewModuleInternal
import java.util.concurrent.CopyOnWriteArrayList

/** The registry of the combo modules present in this build; a lookup is null when none is. */
object ComboInternal {
    private val modules = CopyOnWriteArrayList<IComboModuleInterfaceRoot>()
    private val dispatchers = HashMap<String, IComboDispatcher>()
    private val info = Info()

    /** Switches the game sets for the SDK's screens. */
    class Info {
        var webviewAnimationEnable = true
    }

    fun register(module: IComboModuleInterfaceRoot) {
        modules.add(module)
    }

    /** Commands named "<prefix>_..." go to the dispatcher registered for the prefix. */
    fun registerDispatcher(prefix: String, dispatcher: IComboDispatcher) {
        dispatchers[prefix] = dispatcher
    }

    fun invoke(functionName: String, params: String?, id: Int) {
        val dispatcher = dispatchers[functionName.substringBefore('_')]
        if (dispatcher == null) Log.i("ComboInternal", "no module for $functionName") else dispatcher.invoke(functionName, params, id)
    }

    private inline fun <reified T> find(): T? = modules.firstOrNull { it is T } as T?

    fun info(): Info = info

    fun performanceModule(): IPerformanceModule? = find()

    fun statisticsModule(): IStatisticsModule? = find()

    fun comboCallbackModule(): IComboCallbackModule? = find()

    fun noticeInternal(): INoticeInternal? = find()

    fun launchInternal(): ILaunchInternal? = find()

    fun adModule(): IAdModule? = find()

    fun adReportInternal(): IAdReportInternal? = find()

    fun attributionInternal(): IAttributionModuleInternal? = find()

    fun uaInternal(): IUAModule? = find()

    fun webViewInternal(): IWebViewModuleInternal? = find() ?: com.landaRen.sdk.WebViewModule

    fun accountChannelInternal(): IAccountModuleInternal = find() ?: error("no account channel registered")
}
