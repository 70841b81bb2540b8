/*
 * Connects a script layer to Firebase push and to local notifications, kept as one shared object.
 * Calls come in through Dispatcher by function name and go either to alias handling or to
 * LocalPushManager. Alias calls first wait for a Firebase token and then pass it to the server
 * report helpers. Incoming pushes, from the launch intent, from new intents or from
 * local-notification callbacks, go back out as InvokeNotify events. onActivityInit must run before
 * the local-notification calls, because it is the call that initialises LocalPushManager.
 */
package com.torvinor.module.push.impl

import android.content.Intent
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.push.BasePushModuleImpl
import com.torvinor.module.push.impl.localpush.LocalPushManager
import com.torvinor.module.push.impl.localpush.internal.LocalCallback
import com.torvinor.module.push.impl.localpush.internal.MessageEntity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

object FirebaseCloudMessagingPush : BasePushModuleImpl() {

    /**
     * Stays empty until a token request succeeds; idFromFirebase overwrites it on each success and
     * getDeviceToken reads it.
     */
    private var firebaseMessagingToken: String = ""

    /**
     * invoke serves asynchronous calls whose index names the reply callback; invokeReturn serves
     * synchronous calls and returns the answer as a string.
     */
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            val p = params ?: ""
            val json = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "set_alias" -> setAlias(p, DefaultInvokeCallback(index, "set_alias"))
                "delete_alias" -> deleteAlias(p, DefaultInvokeCallback(index, "delete_alias"))
                "add_local_notification" -> addLocalNotification(p)
                "remove_local_notification" -> removeLocalNotification(p)
                "clear_local_notification" -> clearLocalNotification(p)
                else -> {
                    // An unknown name is answered with code -10 only when index is zero or more; a
                    // negative index gets no reply at all.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "").callback(-10, "no such method: ${functionName} found in combo.")
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val p = params ?: ""
            val json = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }
            // get_device_token may return an empty string, see getDeviceToken; for unknown names,
            // ret in the returned JSON is the text "-10", not a number.
            return when (functionName) {
                "get_device_token" -> getDeviceToken().toString()
                else -> "{\"ret\":\"-10\",\"msg\":\"no such method: ${functionName} found in ${this::class.java.name}\"}"
            }
        }
    }

    /**
     * The alias is registered against the Firebase token, so nothing reaches the server until the
     * token arrives. Failure, a failed token request too, is reported as code -201 with the alias
     * echoed back.
     */
    fun setAlias(params: String?, callback: IInvokeCallback) {
        idFromFirebase({ callback.callback(-201, "设置alias失败", "alias" to params) }) { reportId ->
            reportAlias(reportId, params) {
                if (it) {
                    callback.callbackSuccess("set alias success", "alias" to params)
                } else {
                    callback.callback(-201, "设置alias失败", "alias" to params)
                }
            }
        }
    }

    fun deleteAlias(params: String?, callback: IInvokeCallback) {
        // Works like setAlias but calls serverDelAlias, and reports success with code 0 instead of
        // callbackSuccess.
        idFromFirebase({ callback.callback(-201, "删除alias失败", "alias" to params) }) { reportId ->
            serverDelAlias(reportId, params) {
                if (it) {
                    callback.callback(0, "删除alias成功", "alias" to params)
                } else {
                    callback.callback(-201, "删除alias失败", "alias" to params)
                }
            }
        }
    }

    fun addLocalNotification(params: String?) {
        var map = json2Map(params)
        // Both notification_id and time must be present, or nothing is scheduled and only a
        // warning is logged.
        if (!(map?.keys?.contains("notification_id")!! && map.keys?.contains("time")!!)) {
            ComboLog.w("notification id is null or time is null")
            return
        }

        val notificationId = getLongSaft((map["notification_id"].toString()))
        // When title, content or ext is missing, toString on the null value yields the text
        // "null", and that text is scheduled.
        val title = map["title"].toString()
        val time = getLongSaft(map["time"].toString())
        LocalPushManager.getInstance().add(
            notificationId,
            title,
            map["content"].toString(),
            time,
            "",
            map["ext"].toString(),
            "jpush_notification_icon",
            ""
        );
    }

    fun removeLocalNotification(params: String?) {
        // The whole params string is read as the id; it is not parsed as JSON, unlike
        // addLocalNotification.
        LocalPushManager.getInstance().delete(getLongSaft(params));
    }

    fun clearLocalNotification(params: String?) {
        LocalPushManager.getInstance().clear()
    }

    fun getDeviceToken(): String {
        // The fetch is asynchronous, so the first call returns "" and the listener fills the cache
        // later; calls after the token arrives return it.
        if (firebaseMessagingToken == "") {
            idFromFirebase { reportId ->
                firebaseMessagingToken = reportId ?: ""
            }
        }
        return firebaseMessagingToken
    }

    override fun onActivityInit() {
        // The launch intent is read first, so push data that opened the activity reaches the
        // script even before local push is initialised.
        parseIntent(SDKConfig.getInstance().getActivity().getIntent())
        LocalPushManager.getInstance().init(SDKConfig.getInstance().getActivity(), object : LocalCallback {
            override fun onAddSuccess(id: Long) {
                ComboLog.d("onAddSuccess: $id")
            }

            override fun onAddFailed(id: Long, msg: String?) {
                ComboLog.d("onAddFailed: $id, msg: $msg")
            }

            override fun onDelSuccess(id: Long) {
                ComboLog.d("onDelSuccess: $id")
            }

            override fun onDelFailed(id: Long, msg: String?) {
                ComboLog.d("onDelFailed: $id, msg:$msg")
            }

            override fun onClearSuccess() {
                ComboLog.d("onClearSuccess")
            }

            override fun onClearFailed(msg: String?) {
                ComboLog.d("onClearFailed: $msg")
            }

            override fun onReceiveForwardTime(result: String?) {
                ComboLog.d("onReceiveForwardTime: $result")
            }

            override fun onReceiveForwardApp(result: String?) {
                ComboLog.d("onReceiveForwardApp: $result")
                // onReceiveBackApp handles its result the same way, so both paths emit the same
                // receive_local_push event with title, content and userInfo as ext.
                var messageEntity = GsonUtils.toBean(result, MessageEntity::class.java)
                InvokeNotify.notify("receive_local_push",
                    "title" to messageEntity?.title,
                    "content" to messageEntity?.content,
                    "ext" to messageEntity?.userInfo)
            }

            override fun onReceiveBackApp(result: String?) {
                ComboLog.d("onReceiveBackApp: $result")
                var messageEntity = GsonUtils.toBean(result, MessageEntity::class.java)
                InvokeNotify.notify("receive_local_push",
                    "title" to messageEntity?.title,
                    "content" to messageEntity?.content,
                    "ext" to messageEntity?.userInfo)
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        parseIntent(intent)
    }

    override fun onGameEnter(userId: String, region: String) {
        // Alias type 0 skips; type 2 fetches the token and reports the alias, ignoring the
        // outcome; any other value does nothing.
        if (getAliasType() == 0) {
            ComboLog.i("need not auto set alias on enter game")
            return
        }
        if (getAliasType() == 2) {
            ComboLog.i("auto set alias by server")
            idFromFirebase { reportId ->
                reportAlias(reportId) {
                }
            }
        }
    }

    override fun onGameExit() {

    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    override fun onGameReconnection() {}

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {}

    /**
     * Scans the extras for the one key checked below and, when its value is non-empty, emits
     * receive_remote_push with empty title and content and the raw value as ext; onNewIntent uses
     * the same path.
     */
    private fun parseIntent(intent: Intent?) {
        if (intent == null)
            return
        var pushData: String? = ""
        intent.extras?.let {
            for (key in it.keySet()) {
                if (TextUtils.equals(key, "mihoyo_ext")) {
                    pushData = intent.extras?.get(key)?.toString()
                }
            }
        }
        // A missing key leaves "" and a null value gives null; isEmpty is true for both, so no
        // event is sent.
        if (!TextUtils.isEmpty(pushData)) {
            InvokeNotify.notify("receive_remote_push",
                "title" to "",
                "content" to "",
                "ext" to pushData)
        }
    }

    /**
     * The callback runs only when the token request succeeds. On failure it logs and runs
     * onFailed, so setAlias and deleteAlias answer with their failure. On success the token is
     * cached in firebaseMessagingToken before the callback runs.
     */
    private fun idFromFirebase(onFailed: () -> Unit = {}, callbacks: (String) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                ComboLog.w("getInstanceId failed", task.exception)
                onFailed()
                return@OnCompleteListener
            }
            val token = task.result
            firebaseMessagingToken = token
            ComboLog.d("token :$token")
            callbacks.invoke(token)
        })
    }

    private fun kibanaReport(msg: String) {
        // Wraps msg under the single key push_module and records it as one event through
        // H5LogProxy.
        var report = hashMapOf<String, Any>()
        report["push_module"] = msg
        H5LogProxy.recordEvent(report)
    }
}
