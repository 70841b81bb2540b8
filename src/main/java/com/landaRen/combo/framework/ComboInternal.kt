/*
 * Finds the SDK's modules by reflection and routes the game's named commands to them. init loads
 * each listed class that exists in the build. It takes the Kotlin object INSTANCE, or else a new
 * instance from the no-arg constructor. It then registers the instances that implement the module
 * root and calls their init. The account dispatcher becomes the fallback for commands, and the
 * push dispatcher takes its six notification commands. Lookups return the first registered module
 * of the requested type, so registration order decides which module wins.
 */
package com.landaren.combo.framework

import android.app.Application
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
    /**
     * A copy-on-write list lets find and filterIsInstance iterate while register adds to it,
     * without a ConcurrentModificationException.
     */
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

    /** The listed commands go to [dispatcher]; the default one takes every other command. */
    fun registerDispatcher(dispatcher: IComboDispatcher, vararg functionNames: String, default: Boolean = false) {
        // A name listed again goes to the later dispatcher; a call with default = true replaces
        // any earlier default.
        functionNames.forEach { dispatchers[it] = dispatcher }
        if (default) defaultDispatcher = dispatcher
    }

    private var defaultDispatcher: IComboDispatcher? = null
    private var initialized = false

    private fun dispatcherOf(functionName: String) = dispatchers[functionName] ?: defaultDispatcher

    fun invoke(functionName: String, params: String?, id: Int) {
        val dispatcher = dispatcherOf(functionName)
        // An unknown command with no default dispatcher is only logged, and no answer is sent for
        // that id.
        if (dispatcher == null) Log.i("ComboInternal", "no module for $functionName") else dispatcher.invoke(functionName, params, id)
    }

    fun invokeReturn(functionName: String, params: String?): String =
        dispatcherOf(functionName)?.invokeReturn(functionName, params)
            ?: "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in combo.\"}"

    /** The modules the framework hands out, by class name: those in this build are registered and set up. */
    private val moduleClasses = listOf(
        "com.landaren.combo.account.os.AccountModule",
        "com.torvinor.module.passport.platform.os.PassportPlatformOSModule",
        "com.landaren.combo.ad.AdReportInternalImpl",
        "com.torvinor.module.push.impl.FirebaseCloudMessagingPush",
        "com.landaRen.sdk.WebViewModule"
    )

    private fun instanceOf(name: String): Any? = try {
        val cls = Class.forName(name)
        // If the static INSTANCE lookup fails for any reason, the no-arg constructor is used. Only
        // ClassNotFoundException becomes null, so a class that exists but cannot be built still
        // throws.
        runCatching { cls.getField("INSTANCE").get(null) }.getOrNull() ?: cls.getDeclaredConstructor().newInstance()
    } catch (e: ClassNotFoundException) {
        null
    }

    /** Called once by the application: registers the modules and the command dispatchers present in the build. */
    fun init(context: Application) {
        if (initialized) return
        initialized = true
        // Missing classes, and classes that are not IComboModuleInterfaceRoot, are skipped; each
        // module is registered before its init runs, so lookups made during init already see it.
        moduleClasses.mapNotNull { instanceOf(it) as? IComboModuleInterfaceRoot }.forEach {
            register(it)
            it.init(context)
        }
        (instanceOf("com.landaren.combo.account.os.AccountModuleDispatcher") as? IComboDispatcher)
            ?.let { registerDispatcher(it, default = true) }
        (instanceOf("com.torvinor.module.push.impl.FirebaseCloudMessagingPush\$Dispatcher") as? IComboDispatcher)?.let {
            // Named commands are looked up before the default, so these six go to push even though
            // the account dispatcher takes every other command.
            registerDispatcher(it, "set_alias", "delete_alias", "add_local_notification", "remove_local_notification",
                "clear_local_notification", "get_device_token")
        }
    }

    private inline fun <reified T> find(): T? = modules.firstOrNull { it is T } as T?

    fun info(): Info = info

    fun gameLifecycles(): List<com.landaren.combo.interf.IGameLifecycle> = modules.filterIsInstance<com.landaren.combo.interf.IGameLifecycle>()

    /** The game's activity is up (SDKConfig holds it): the push modules take it. */
    fun onGameActivityInit() = modules.filterIsInstance<com.torvinor.module.push.BasePushModuleImpl>().forEach { it.onActivityInit() }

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

    /**
     * Throws IllegalStateException instead of returning null when no account module is registered.
     */
    fun accountChannelInternal(): IAccountModuleInternal = find() ?: error("no account channel registered")
}
