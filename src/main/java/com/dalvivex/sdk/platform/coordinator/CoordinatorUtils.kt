/*
 * Connects the SDK's activities to the replaceable UI events kept by ReplaceableUIManager. The
 * private method maps each known activity class, by name, to an element id, and that id finds the
 * event that receives the back-press, destroy and activity-result calls. Other helpers read the
 * current activity from ComboApplication, resolve elements by a three-part id, and build the list
 * of login platforms to show. The object holds no state of its own.
 */
package com.dalvivex.sdk.platform.coordinator

import android.content.Intent

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.BaseActivity

import org.json.JSONObject

object CoordinatorUtils {

    /**
     * 尝试让注册的监听器处理 onBackPress 消息
     *
     * @return 表明事件已被消费
     */
    fun tryNotifyEventsOnBackpress(activity: BaseActivity): Boolean {
        // The result is true as soon as an element id is known, and only the four mapped activity
        // classes get one.
        val elementId = getUIElementIdViaInstance(activity) ?: return false
        ReplaceableUIManager.getInterfaceEvent(elementId).onBackPressed()
        return true
    }

    /**
     * 尝试通知事件销毁
     *
     * @return 是否找到并通知了对应的UI事件
     */
    fun tryNotifyEventsOnActivityDestroy(activity: BaseActivity): Boolean {
        val elementId = getUIElementIdViaInstance(activity) ?: return false
        // Returns false when the activity class is unmapped or when no event is registered under
        // its id.
        val event = ReplaceableUIManager.getInterfaceEvent(elementId) ?: return false
        //先从栈中移除该事件
        UIStack.remove(event)

        // This runs after the removal, so the stack no longer holds the event while its destroy
        // callback runs.
        event.onDestroyed()
        return true
    }

    /**
     * 通知UI事件onActivityResult消息
     *
     * @return 是否已经分发
     */
    fun tryNotifyEventsOnActivityResult(
        activity: BaseActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        val elementId = getUIElementIdViaInstance(activity) ?: return false
        ReplaceableUIManager.getInterfaceEvent(elementId)
            .onActivityResult(requestCode, resultCode, data)
        return true
    }

    fun isUIEventNative(eventId: String): Boolean {
        val uiEvent = ReplaceableUIManager.getInterfaceEvent(eventId)
        // Any event that is not a BridgeProxyUIEvent counts as native.
        return uiEvent !is BridgeProxyUIEvent
    }

    fun getCurrentActivityModel(): BaseActivity? {
        // Yields null both when there is no current activity and when the current activity is not
        // an SdkActivity.
        val current = ComboApplication.getCurrentActivity() ?: return null
        if (current is SdkActivity) {
            return current.baseModel
        }
        return null
    }

    /**
     * 关闭当前Activity
     */
    fun finishSDKActivity() {
        val activity = ComboApplication.getCurrentActivity()
        // Only an SdkActivity is finished; with no current activity nothing happens, and any other
        // type only logs a warning.
        if (activity != null) {
            if (activity is SdkActivity) {
                activity.finish()
            } else {
                LogUtils.w("avoid finishing a non-sdk type class, skipped")
            }
        }
    }

    /**
     * 获取当前最表层的行为验证管理控制类
     */
    fun getTopMostGeeManagerControl(): GeeManagerControl {
        // Tries the current activity itself, then the baseModel of an SdkActivity, and finally a
        // stub whose startMMT only logs an error, so callers always get a non-null control.
        val activity = ComboApplication.getCurrentActivity()
        val actualControl: GeeManagerControl
        if (activity is GeeManagerControl) {
            actualControl = activity
        } else {
            val bm = if (activity is SdkActivity) activity.baseModel else null
            if (bm is GeeManagerControl) {
                actualControl = bm
            } else {
                //使用桩来进行处理
                actualControl = object : GeeManagerControl {
                    override fun startMMT(gee: JSONObject) {
                        //当前的顶层方法未实现GeeManagerControl
                        LogUtils.e("Current top activity does not following GeeManagerControl protocol ${activity?.javaClass?.name}")
                    }
                }
            }
        }
        return actualControl
    }

    fun getElementById(elementId: String): ComboElement {
        // The id must have exactly three dot-separated parts, and the first two name the event:
        // "A.B.C" looks up event "A.B", then element "A.B.C" inside it. Any other format throws
        // IllegalArgumentException.
        val splitArr = elementId.split(".")
        if (splitArr.size != 3) {
            throw IllegalArgumentException("invalid elementId format: $elementId")
        }
        val (moduleName, moduleTag) = splitArr
        val mark = moduleName + "." + moduleTag
        return ReplaceableUIManager.getInterfaceEvent(mark)
            .elementsManager()
            .getElement(elementId)
    }

    /**
     * 计算显示的登陆方式
     */
    fun calculateLoginPlatforms(): List<String> {
        val platformList = mutableListOf<String>()
        // 游客登录
        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            // "ts" goes first when guest login is supported, followed by the other configured
            // platforms in config order.
            platformList.add("ts")
        }
        platformList.addAll(SdkConfig.getInstance().initConfig.supportOtherLogin())
        // With more than three entries, "more" is inserted at index 2, so [ts, a, b, c] becomes
        // [ts, a, more, b, c]; exactly three entries stay as they are.
        if (platformList.size > 3) {
            platformList.add(2, "more")
        }
        return platformList
    }

    private fun getUIElementIdViaInstance(activity: BaseActivity): String? {
        // Matches the exact runtime class name, so a subclass of one of these activities maps to
        // null.
        return when (activity.javaClass.name) {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity" -> "Login.OverseaAccountListLogin"
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" -> "Login.OverseaAccountLogin"
            "com.dalvivex.sdk.platform.module.login.AutoLoginNoticeActivity" -> "Common.Loading"
            "com.dalvivex.sdk.platform.module.login.SocialLoginActivity" -> "Login.SocialLogin"
            else -> null
        }
    }

    fun getUIEventNameByModel(model: String): String {
        // Returns an empty string rather than null for unknown names; unlike
        // getUIElementIdViaInstance, it maps BindAccountActivity and has no entry for
        // AutoLoginNoticeActivity.
        return when (model) {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity" -> "Login.OverseaAccountListLogin"
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" -> "Login.OverseaAccountLogin"
            "com.dalvivex.sdk.platform.module.bind.BindAccountActivity" -> "Login.OverseaBindAccountPopup"
            "com.dalvivex.sdk.platform.module.login.SocialLoginActivity" -> "Login.SocialLogin"
            else -> ""
        }
    }
}
