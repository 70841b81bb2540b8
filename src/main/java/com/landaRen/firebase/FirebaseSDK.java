/*
 * Static helpers that let the game start Firebase Analytics and a messaging service once, read the
 * device push token, and log analytics events. Init must run before LogEvent, which drops events
 * while the analytics instance is null. Repeated Init calls return early on the isInit flag.
 */
package com.landaRen.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torvinor.module.push.impl.MiHoYoFirebaseMessagingService;

public class FirebaseSDK {
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static boolean isInit = false;

    /**
     * Returns whatever token FirebaseInstanceId currently holds, without checking isInit.
     */
    public static String GetDeviceToken(){
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        Log.v("FirebaseSDK","GetDeviceToken:"+deviceToken);
        return deviceToken;
    }

    public static void Init(Activity activity){
        if (isInit)
            return;
        Log.v("FirebaseSDK", "Init");
        // The flag is set before the analytics lookup and service start, so a later call returns
        // early even if those steps threw.
        isInit = true;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Intent intent = new Intent(activity, MiHoYoFirebaseMessagingService.class);
        intent.setAction("0");
        intent.putExtras(intent);
        activity.startService(intent);
    }

    public static void LogEvent(String eventName,String eventParam){
        Log.v("FirebaseSDK","LogEvent - Name:"+eventName);
        if (mFirebaseAnalytics == null) {
            Log.e("FirebaseSDK","FirebaseAnalytics not Initialization:");
            return;
        }
        if (eventName == null || eventName.isEmpty())
            return;
        Bundle bundle = new Bundle();
        if (eventParam != null && !eventParam.isEmpty()){
            Log.v("FirebaseSDK","LogEvent - Param:"+eventParam);
            // eventParam holds key=value pairs separated by '|': "level=3|mode=hard" gives level
            // "3" and mode "hard". Pieces that do not split into exactly two parts, such as "flag"
            // or "a=b=c", are skipped, and every value is stored as a string.
            String[] params = eventParam.split("\\|");
            for (int i=0;i<params.length;i++){
                String[] val = params[i].split("=");
                if (val.length == 2) {
                    bundle.putString(val[0], val[1]);
                }
            }
        }
        // An event with no usable pairs is still logged, with an empty bundle.
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }
}
