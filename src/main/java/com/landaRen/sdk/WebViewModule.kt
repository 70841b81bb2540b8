/*
 * Implements the web view module and game lifecycle interfaces as one singleton that forwards
 * calls to MiHoYoWebview, WebViewVolume, JoyPadConfig, PreloadManager and LinkInnerOpenManager.
 * Every override, and the activity observer, first asks the RuntimeDirector in m__m whether its
 * own index is redirected. If it is, the arguments go to invocationDispatch and the local body is
 * skipped. The init block ties web view visibility to activity resume and pause. Joypad setters
 * turn nullable strings into clamped integers stored in JoyPadConfig, while init(context) leaves
 * its work to a callback that runs once the production config is ready.
 */
package com.landaRen.sdk

import android.app.Activity
import android.app.Application
import com.torvinor.framework.toIntSafely
import com.torvinor.support.basewebview.WebViewVolume
import com.torvinor.support.basewebview.autotest.AutoTestConfig
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.landaRen.sdk.inner.LinkInnerOpenManager
import com.landaRen.sdk.inner.WebViewActivityTracker
import com.landaRen.sdk.inner.utils.MemTools
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.common.utils.LogUtils
import com.landaRen.sdk.webview.module.preload.PreloadManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.IWebViewModuleInternal
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Indices 0 to 22 belong to the overrides and 23 to the activity observer; each guard uses its own
 * index, so renumbering one sends calls to a different dispatch entry.
 */
object WebViewModule : IWebViewModuleInternal, IGameLifecycle {
    // Hotfix redirector, looked up by name by the patch runtime
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Runs once, when the object is first accessed, so the activity observer is registered only
     * after some member of WebViewModule has been used.
     */
    init {
        LifecycleManager.registerActivityObserver { observable, status ->
            m__m?.run {
                if (isRedirect(23)) {
                    // Unlike the methods, this dispatch passes null as the receiver, followed by
                    // the observable and the status.
                    invocationDispatch(23, null, observable, status)
                    return@registerActivityObserver
                }
            }
            when (status) {
                ActivityStatus.ON_RESUME -> {
                    LogUtils.d("WebViewModule ON_RESUME clientType = ${SDKInfo.clientType}")
                    // When SDKInfo.clientType is 8, resume is only logged and nothing is shown;
                    // the pause branch keeps the same check, so show and hide stay paired.
                    if (SDKInfo.clientType == 8) return@registerActivityObserver
                    MiHoYoWebview.showDueToLifeCycle()
                }
                ActivityStatus.ON_PAUSE -> {
                    LogUtils.d("WebViewModule ON_PAUSE clientType = ${SDKInfo.clientType}")
                    if (SDKInfo.clientType == 8) return@registerActivityObserver
                    MiHoYoWebview.hideDueToLifeCycle()
                }
                else -> {}
            }
        }
    }

    override fun setWebViewVolume(volume: Int) {
        m__m?.run {
            if (isRedirect(0)) {
                invocationDispatch(0, this@WebViewModule, volume)
                return
            }
        }
        WebViewVolume.setWebViewVolume(volume)
    }

    override fun setGameVolumes(jsonVolumesStr: String) {
        m__m?.run {
            if (isRedirect(1)) {
                invocationDispatch(1, this@WebViewModule, jsonVolumesStr)
                return
            }
        }
        WebViewVolume.setGameVolumes(jsonVolumesStr)
    }

    override fun load(
        activity: Activity,
        url: String,
        name: String,
        userAgent: String,
        uniWebViewListener: ((String) -> Unit)?
    ) {
        m__m?.run {
            if (isRedirect(2)) {
                invocationDispatch(2, this@WebViewModule, activity, url, name, userAgent, uniWebViewListener)
                return
            }
        }
        // The view is initialized with the activity under this name, then the listener and
        // optional user agent are set, and only then is load called, so the user agent is already
        // set when the URL is passed in.
        MiHoYoWebview.init(activity, name)
        MiHoYoWebview.setUniWebViewListener(name,uniWebViewListener)
        // An empty userAgent leaves the cloud user agent untouched.
        if (userAgent.isNotEmpty()) {
            MiHoYoWebview.setUserAgentCloud(name, userAgent)
        }
        MiHoYoWebview.load(name, url)
    }

    override fun show(name: String) {
        m__m?.run {
            if (isRedirect(3)) {
                invocationDispatch(3, this@WebViewModule, name)
                return
            }
        }
        MiHoYoWebview.show(name)
    }

    override fun close(name: String) {
        m__m?.run {
            if (isRedirect(4)) {
                invocationDispatch(4, this@WebViewModule, name)
                return
            }
        }
        MiHoYoWebview.close(name)
    }

    override fun setJoYPadEnable(joyPadEnable: String?) {
        m__m?.run {
            if (isRedirect(5)) {
                invocationDispatch(5, this@WebViewModule, joyPadEnable)
                return
            }
        }
        // A null string stores 0, and a parsed value outside 0..1 is clamped, so "5" stores 1 and
        // "-3" stores 0.
        JoyPadConfig.joyPadEnable = joyPadEnable?.toIntSafely(0)?.coerceIn(0, 1) ?: 0
    }

    override fun setJoYPadType(joyPadType: String?) {
        m__m?.run {
            if (isRedirect(6)) {
                invocationDispatch(6, this@WebViewModule, joyPadType)
                return
            }
        }
        // Same pattern with the range 0..3: "7" stores 3 and null stores 0.
        JoyPadConfig.joyPadType = joyPadType?.toIntSafely(0)?.coerceIn(0, 3) ?: 0
    }

    override fun setJoYPadExchange(joyPadExchange: String?) {
        m__m?.run {
            if (isRedirect(7)) {
                invocationDispatch(7, this@WebViewModule, joyPadExchange)
                return
            }
        }
        JoyPadConfig.joyPadExchange = joyPadExchange?.toIntSafely(0)?.coerceIn(0, 1) ?: 0
    }

    override fun setJoYPadCloseButtonType(joyPadCloseBtn: String?) {
        m__m?.run {
            if (isRedirect(8)) {
                invocationDispatch(8, this@WebViewModule, joyPadCloseBtn)
                return
            }
        }
        // Unlike the other joypad setters, the fallback here is 1, so null stores 1; values are
        // clamped to 0..3.
        JoyPadConfig.joyPadCloseButtonType = joyPadCloseBtn?.toIntSafely(1)?.coerceIn(0, 3) ?: 1
    }

    override fun beginTest() {
        m__m?.run {
            if (isRedirect(9)) {
                invocationDispatch(9, this@WebViewModule, *ArrayHelper.EMPTY)
                return
            }
        }

        // Failures are only printed. Fields assigned before the failing step keep their new
        // values, so beginMemory can be updated while the later fields are not.
        runCatching {
            AutoTestConfig.beginMemory = MemTools.sysMemInfo.sysAvailMem
            // Converts bytes to MiB: a 536870912-byte max heap gives 512, and subtracting a
            // javaHeap of 100 stores 412 in beginJavaHeapMemory.
            val maxMemory = Runtime.getRuntime().maxMemory() / (1024L * 1024L)
            AutoTestConfig.beginJavaHeapMemory = (maxMemory - MemTools.appMemInfo.javaHeap).toInt()
            AutoTestConfig.beginTime = System.currentTimeMillis()
        }.onFailure { it.printStackTrace() }
    }

    override fun canOpenUseInnerWebView(activityId: String?): Boolean {
        m__m?.run {
            // The dispatch result is cast to Boolean, so a redirected handler must return one or
            // the cast throws.
            if (isRedirect(10)) return invocationDispatch(10, this@WebViewModule, activityId) as Boolean
        }
        // A null or empty id allows the inner web view without any lookup or tracing. Otherwise
        // the result is the access value, and the ab_test flag only adds a memory_limit config
        // request after the trace.
        return if (activityId.isNullOrEmpty()) true else {
            val isAbTest = LinkInnerOpenManager.accessOne(activityId, "ab_test")
            val sdkAccess = LinkInnerOpenManager.access(activityId)
            WebViewActivityTracker.traceActivityPageBeforeOpen(activityId, sdkAccess, isAbTest)
            if (isAbTest) LinkInnerOpenManager.requestConfig("memory_limit")
            sdkAccess
        }
    }

    override fun getRuntimeMem(): String {
        m__m?.run {
            // Same cast rule as above, here to String.
            if (isRedirect(11)) return invocationDispatch(11, this@WebViewModule, *ArrayHelper.EMPTY) as String
        }
        return LinkInnerOpenManager.getRuntimeMem()
    }

    override fun setJoYPadCloseEnable(joyPadCloseEnable: Boolean) {
        m__m?.run {
            if (isRedirect(12)) {
                invocationDispatch(12, this@WebViewModule, joyPadCloseEnable)
                return
            }
        }
        JoyPadConfig.joyPadCloseEnable = joyPadCloseEnable
    }

    override fun init(context: Application) {
        m__m?.run {
            if (isRedirect(13)) {
                invocationDispatch(13, this@WebViewModule, context)
                return
            }
        }
        // No setup happens here directly; the work is left to InitConfigReadyCallback once the
        // production config reports ready.
        ConfigCenter.prodConfig().registerConfigReadyCallback(InitConfigReadyCallback())
    }

    override fun setEnvironment(env: Int) {
        m__m?.run {
            if (isRedirect(14)) {
                invocationDispatch(14, this@WebViewModule, env)
                return
            }
        }
        LinkInnerOpenManager.setEnv()
    }

    override fun setLanguage(lang: String) {
        m__m?.run {
            if (isRedirect(15)) {
                invocationDispatch(15, this@WebViewModule, lang)
                return
            }
        }
    }

    override fun onGameEnter(userId: String, region: String) {
        m__m?.run {
            if (isRedirect(16)) {
                invocationDispatch(16, this@WebViewModule, userId, region)
                return
            }
        }
        /*游戏登录*/
        PreloadManager.notifyEnterGame()
    }

    override fun onGameInitStart() {
        m__m?.run {
            if (isRedirect(17)) {
                invocationDispatch(17, this@WebViewModule, *ArrayHelper.EMPTY)
                return
            }
        }
        // LinkInnerOpenManager is initialized at game init start rather than in init(context).
        LinkInnerOpenManager.init()
    }

    override fun onGameInitSuccess() {
        m__m?.run {
            if (isRedirect(18)) {
                invocationDispatch(18, this@WebViewModule, *ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun onGameExit() {
        m__m?.run {
            if (isRedirect(19)) {
                invocationDispatch(19, this@WebViewModule, *ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun onGameReconnection() {
        m__m?.run {
            if (isRedirect(20)) {
                invocationDispatch(20, this@WebViewModule, *ArrayHelper.EMPTY)
                return
            }
        }
    }

    override fun appendGlobalUserAgent(name: String) {
        m__m?.run {
            if (isRedirect(21)) {
                invocationDispatch(21, this@WebViewModule, name)
                return
            }
        }
        // This is the global variant; appendUserAgent below also passes a content string.
        MiHoYoWebview.appendGlobalUserAgent(name)
    }

    override fun appendUserAgent(name: String, content: String) {
        m__m?.run {
            if (isRedirect(22)) {
                invocationDispatch(22, this@WebViewModule, name, content)
                return
            }
        }
        MiHoYoWebview.appendUserAgent(name, content)
    }
}
