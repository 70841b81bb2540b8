/*
 * Astrolabe is a singleton that holds a set of plugins and sets up the utility modules and each
 * plugin, sharing one event dispatch among them. It then pushes identity key data (channel,
 * region, account and user ids) to every plugin. Identity values live in companion properties
 * whose setters forward each change to the plugins. A privacy switch, an age flag and the
 * configured area together decide whether ids and device info are blanked. The switch can be set
 * before init, when it is kept in memory and written to shared preferences during init, or after
 * init, when it is written directly. Values set before init reach the plugins only when
 * refreshKeyData runs inside the posted init.
 */
package com.landaren.astrolabe.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.landaren.astrolabe.core.acc.ACCConfigManager
import com.landaren.astrolabe.core.acc.AccTrackManager
import com.landaren.astrolabe.core.callback.IACCConfigCallback
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.ReportEventDispatch
import com.landaren.astrolabe.core.info.ACCConfigData
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.core.startup.CorrectSystemTime
import com.landaren.astrolabe.core.startup.StartUpTrace
import com.landaren.astrolabe.log.getLog
import com.landaren.astrolabe.monitor.APMRuntimeInfo
import com.landaren.astrolabe.monitor.monitor.Monitor
import com.landaren.astrolabe.utils.BaseUtils
import com.landaren.astrolabe.utils.Device

class Astrolabe private constructor(
        private val plugins: Set<BasePlugin<*>>,
        val params: ConfigParams,
        var mode: Mode
) {
    enum class FTC_SWITCH(val value: Int) {
        CLOSE(0),
        BAN_ID(1),
        BAN_ID_AND_DEVICE(2);

        companion object {
            /**
             * Any unmatched value falls back to CLOSE, so 5 gives CLOSE.
             */
            fun fromValue(value: Int): FTC_SWITCH {
                for (it in values()) {
                    if (it.value == value) {
                        return it
                    }
                }
                return CLOSE
            }
        }
    }

    enum class FTC_LRSAG(val value: Int) {
        OTHER(0),
        U13(1);

        companion object {
            /**
             * Any unmatched value falls back to U13, so 7 gives U13, unlike FTC_SWITCH whose
             * fallback is its 0 entry.
             */
            fun fromValue(value: Int): FTC_LRSAG {
                for (it in values()) {
                    if (it.value == value) {
                        return it
                    }
                }
                return U13
            }
        }
    }

    enum class CompileType(val value: String) {
        DEBUG("debug"),
        RELEASE("release")
    }

    enum class AREA(val value: String) {
        CN("cn"),
        OS("os")
    }

    /**
     * Gson serializes the whole object for the "init_astrolabe" report, and area decides whether
     * the id and device bans can apply at all.
     */
    class ConfigParams(
            val appId: String,
            val appSecret: String,
            val appVersion: String = "",
            val compileType: CompileType,
            val area: AREA,
            val symbolId: String = "",
            val accEnabled: Boolean = false,
            val useDeviceName: Boolean = false,
            val isShenheReportSizeLimit:Boolean = false
    )

    /**
     * Plugins are kept in a set, so adding the same instance twice keeps one entry; mode stays
     * RELEASE unless mode() is called.
     */
    class Builder(val params: ConfigParams) {
        private var mode: Mode = Mode.RELEASE
        private val plugins: MutableSet<BasePlugin<*>> = mutableSetOf()
        fun mode(mode: Mode){
            this.mode = mode
        }
        fun addPlugin(plugin: BasePlugin<*>) {
            plugins.add(plugin)
        }
        fun build() = Astrolabe(plugins, params, mode)
    }

    /**
     * Runs synchronously on the caller's thread after instance is assigned, so getFtcSwitch
     * already reads shared preferences here; the useDeviceInfo expression matches needBanDevice.
     */
    private fun utilsInit(app: Application) {
        Device.init(app)
        BaseUtils.init(app)
        Params.init(app, params)
        Device.useDeviceInfo = getFtcSwitch() == FTC_SWITCH.BAN_ID_AND_DEVICE && lrsag == Astrolabe.FTC_LRSAG.U13 && params.area != Astrolabe.AREA.CN
        getLog().enable = APMRuntimeInfo.isLogcatOpen
        // Monitor is only started when Params has a non-empty area.
        if (!TextUtils.isEmpty(Params.App.area)){
            Monitor.getInstance().init(app , Params.App.area)
        }

    }

    /**
     * Each plugin runs setUp, parseInitACCConfigData with a fresh Any, init and start in that
     * order, one plugin fully before the next.
     */
    private fun init(app: Application) {
        val dispatch = ReportEventDispatch(app)
        plugins.forEach {
            with(it) {
                setUp(app, dispatch)
                parseInitACCConfigData(Any())
                init()
                start()
            }
        }
        try {

            // Pushes identity values set before init, which setKeyData could not deliver while the
            // plugins were not yet set up; any Throwable in this block is swallowed.
            refreshKeyData()

            if(BaseUtils.isMainProcess()){
                StartUpTrace.traceStartUpAPM()
                // Server time correction runs on its own thread because this code executes on the
                // main looper.
                Thread(Runnable {
                    CorrectSystemTime.correctTimeWithServer(app)
                }).start()

                AccTrackManager.report("init_astrolabe",
                        null,
                        Gson().toJson(params),
                        AccTrackManager.appendParams
                )
            }
        }catch (ignore:Throwable){}
    }

    /**
     * Returns the first plugin in set iteration order that is an instance of clz, subclasses
     * included, or null when none match.
     */
    fun <T : BasePlugin<*>> getPlugin(clz: Class<T>): T? {
        plugins.forEach {
            if (clz.isInstance(it)) {
                return it as T
            }
        }
        return null
    }

    /**
     * Returns a new list, so callers cannot change the plugin set through it.
     */
    fun getAllPlugins() = plugins.toList()

    companion object {
        private const val TAG = "Astrolabe"
        @Volatile
        private var instance: Astrolabe? = null

        private var userDeviceId = ""
            get() = if (needBanId()) "" else field
            set(value) {
                field = value
                // The setter pushes the value to plugins, blanked while banned; refreshKeyData
                // reapplies the ban to plugins when the switch changes.
                setKeyData("UserDeviceId", getUserDeviceId())
            }

        private var userId = ""
            get() = if (needBanId()) "" else field
            set(value) {
                field = value
                setKeyData("UserId", getUserId())
            }

        // Region and channel are never blanked by the ban, unlike the id properties.
        private var region = ""
            get
            set(value) {
                field = value
                setKeyData("Region", value)
            }

        private var channel = ""
            get
            set(value) {
                field = value
                setKeyData("Channel", value)
            }

        private var accountId = ""
            get() = if (needBanId()) "" else field
            set(value) {
                field = value
                setKeyData("Aid", getAccountId())
            }

        // The version is a fixed literal, computed once on first access.
        private val sdkVersion: String by lazy {
            try {
                "1.21.10"
            }catch (e:Throwable){
                Log.e("BaseUtils", "Throwable:$e")
                "UnKnow"
            }
        }

        fun setUserDeviceId(value: String) {
            userDeviceId = value
        }

        fun getUserDeviceId(): String {
            return userDeviceId
        }

        fun setUserId(value: String) {
            userId = value
        }

        fun getUserId(): String {
            return userId
        }

        fun getRegion(): String {
            return region
        }

        fun setRegion(value: String) {
            region = value
        }

        fun getChannel(): String {
            return channel
        }

        fun setChannel(value: String) {
            channel = value
        }

        fun setAccountId(value: String) {
            accountId = value
        }

        fun getAccountId(): String {
            return accountId
        }

        fun getSdkVersion(): String {
            return sdkVersion
        }

        private fun setKeyData(key: String, value: String) {
            // Does nothing before init, because getAPM is then null.
            getAPM()?.getAllPlugins()?.forEach { it.setKeyData(key, value) }
        }

        fun init(app: Application, builder: Builder) {
            // Any later call is ignored, so the builder passed first decides the plugins and
            // params.
            if (instance != null) return
            // Must run before utilsInit so the switch set earlier is already in preferences when
            // getFtcSwitch reads them.
            initFtcSwitchIfNeed(app)
            instance = builder.build()
            with(instance!!){
                utilsInit(app)
                val mainHandler = Handler(Looper.getMainLooper())
                // Plugin setup is posted to the main looper, so it runs after the caller's current
                // main-thread work rather than inside init.
                mainHandler.post {
                    init(app)
                    if (params.accEnabled) {
                        ACCConfigManager.getInstance(app).initAccWithAPM(object : IACCConfigCallback {
                            override fun onInvokeRefreshConfig(accConfig: ACCConfigData) {
                                // On each refresh, a plugin gets only the entry under its NAME in
                                // plugin_list; plugins with no entry keep their current config.
                                accConfig.plugin_list?.run {
                                    plugins.forEach { plugin ->
                                        get(plugin.NAME)?.let { plugin.parseRefreshACCConfigData(it) }
                                    }
                                }
                            }

                            override fun onInvokeInitConfig(accConfig: ACCConfigData) {
                            }
                        }, 5000)
                    }
                }
            }
        }

        fun getAPM() = instance

        fun isInit() = instance != null

        // -1 means the switch was never set by the caller; every enum value is 0 or more.
        private var ftcSwitch = -1
        private var lrsag = Astrolabe.FTC_LRSAG.U13//default U13

        //init前设置过的开关值写入sp
        private fun initFtcSwitchIfNeed(app: Application) {
            with(ftcSwitch) {
                // A never-set switch leaves any stored preference value unchanged.
                if (this >= 0) {
                    BaseUtils.getSPImpl(app).edit().putInt("apm_ftc_switch", this).apply()
                }
            }
        }

        fun setFtcSwitch(switch: Astrolabe.FTC_SWITCH) {
            // Setting the current value again does nothing, including the refresh of key data.
            if (ftcSwitch != switch.value) {
                ftcSwitch = switch.value
                // After init, getFtcSwitch reads preferences instead of this field, so the new
                // value must be written there at once to take effect.
                if (isInit() && ftcSwitch >= 0) {//在init之后调用的话，则直接刷新SP
                    val spImpl = BaseUtils.getSPImpl()
                    if (spImpl != null) {
                        spImpl.edit()?.putInt("apm_ftc_switch", ftcSwitch)?.apply()
                    } else {
                        Log.v(TAG,"ftcSwitch not save:$ftcSwitch")
                    }
                }
                refreshKeyData()
                Device.useDeviceInfo = needBanDevice()
            }
        }

        fun setLrsag(ftcLrsag: Astrolabe.FTC_LRSAG) {
            // Only a changed value triggers the refresh, since blanking depends on lrsag as well
            // as the switch.
            if (ftcLrsag != lrsag) {
                lrsag = ftcLrsag
                refreshKeyData()
                Device.useDeviceInfo = needBanDevice()
            }
        }

        fun getFtcSwitch(): Astrolabe.FTC_SWITCH {
            // After init, preferences are the only source; a missing key reads as 0, which maps to
            // CLOSE.
            if (isInit()) {//init之后看sp
                BaseUtils.getSPImpl()?.let {
                    return Astrolabe.FTC_SWITCH.fromValue(it.getInt("apm_ftc_switch", 0))
                } ?: let {
                    return Astrolabe.FTC_SWITCH.CLOSE
                }
            } else {
                // Before init, an unset switch (-1) counts as CLOSE.
                if (ftcSwitch >= 0) {
                    return Astrolabe.FTC_SWITCH.fromValue(ftcSwitch)
                }
                return Astrolabe.FTC_SWITCH.CLOSE
            }
        }

        private fun refreshKeyData() {
            Log.v(TAG,"refreshKeyData:${getUserDeviceId()}")
            try {
                setKeyData("Channel", getChannel())
                setKeyData("Region", getRegion())
                // When banned, the three id keys are sent as empty strings, overwriting values the
                // plugins received earlier.
                if (needBanId()) {
                    setKeyData("Aid", "")
                    setKeyData("UserDeviceId", "")
                    setKeyData("UserId", "")
                } else {
                    setKeyData("Aid", getAccountId())
                    setKeyData("UserDeviceId", getUserDeviceId())
                    setKeyData("UserId", getUserId())
                }
            }catch (ignore : Throwable){}
        }

        // Example: BAN_ID with U13 and OS gives true, and the same with CN gives false; before
        // init, getAPM is null and null differs from CN, so only the switch and lrsag decide.
        fun needBanId(): Boolean {
            //ftc开关且U13禁止，但海外禁止
            if (getFtcSwitch() != Astrolabe.FTC_SWITCH.CLOSE && lrsag == Astrolabe.FTC_LRSAG.U13 && getAPM()?.params?.area != Astrolabe.AREA.CN) {
                return true
            }
            return false
        }

        // Stricter than needBanId: only BAN_ID_AND_DEVICE bans device info, so BAN_ID blanks ids
        // but leaves the device flag false.
        fun needBanDevice(): Boolean {
            //ftc开关且U13禁止，但海外禁止
            if (getFtcSwitch() == Astrolabe.FTC_SWITCH.BAN_ID_AND_DEVICE && lrsag == Astrolabe.FTC_LRSAG.U13 && getAPM()?.params?.area != Astrolabe.AREA.CN) {
                return true
            }
            return false
        }
    }
}
