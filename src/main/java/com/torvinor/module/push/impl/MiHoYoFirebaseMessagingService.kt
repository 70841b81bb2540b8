/*
 * Receives Firebase Cloud Messaging callbacks. Messages carrying the "af-uinstall-tracking" key
 * are only logged and recorded as an H5 event. Every other message has its data payload serialized
 * to JSON and narrowed to the "mihoyo_ext" value. That value is sent with the notification title
 * and body as one "receive_remote_push" notification. Refreshed tokens go to the attribution
 * module, if one is present.
 */
package com.torvinor.module.push.impl

import com.torvinor.framework.utils.ComboLog
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONException
import org.json.JSONObject

class MiHoYoFirebaseMessagingService : FirebaseMessagingService(){
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // This early return means the silent tracking push never reaches `InvokeNotify`.
        if(remoteMessage.data.containsKey("af-uinstall-tracking")){
            ComboLog.d(msg= "FCM receive af-uinstall-tracking msg: ${remoteMessage.data}")
            H5LogProxy.recordEvent(hashMapOf(
                "module" to "appsflyer_notify",
                "event" to "receive_silent_push",
                "msg" to remoteMessage.data
            ))
            return
        }

        ComboLog.d(msg = "From: ${remoteMessage.from!!}")

        // Check if message contains a data payload.
        var messageData = ""
        if (remoteMessage.data.isNotEmpty()) {
            ComboLog.d(msg = "Message data payload: " + remoteMessage.data)
            // The payload map is turned into a JSON string so the later step can pull "mihoyo_ext"
            // out of it.
            messageData = JSONObject(remoteMessage.data as Map<*, *>).toString()
        }

        var messageTitle = ""
        var messageContent = ""
        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // A missing body or title is forwarded as an empty string.
            messageContent = it.body ?: ""
            ComboLog.d(msg = "Message Notification Body: $messageContent")
            messageTitle = it.title ?: ""
            messageContent = it.body ?: ""
        }

        // `optString` yields an empty string when the key is absent. With no data payload, parsing
        // fails here and the caught error leaves `messageData` empty.
        try{
            messageData = JSONObject(messageData).optString("mihoyo_ext")
        }catch (e: JSONException){
            ComboLog.d(msg = "ext error ,$messageData", tr = e)
        }

        // "ext" carries only the extracted "mihoyo_ext" value, not the whole data payload.
        InvokeNotify.notify("receive_remote_push",
            "title" to messageTitle,"content" to messageContent,"ext" to messageData)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // With the safe call, the token is silently not forwarded when no attribution module is
        // returned.
        ComboInternal.attributionInternal()?.onFCMNewToken(token)
    }
}
