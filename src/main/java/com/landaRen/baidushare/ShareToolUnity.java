/*
 * Initializes the Tieba share SDK for a Unity host and reports the outcome to a named Unity object
 * method. init stores the activity and user id in static fields and passes them, with the fixed
 * app id, to the SDK. It then registers a callback that sends RESPONSE_SUCCESS or RESPONSE_FAIL
 * through Utils.loginresponse.
 */
package com.landaRen.baidushare;

import android.app.Activity;
import android.util.Log;

import tieba.baidu.com.tiebasharesdk.InitCallBack;
import tieba.baidu.com.tiebasharesdk.InitResult;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class ShareToolUnity {
    private static final String APPID = "benghuai3rd";
    private static Activity mActivity;
    private static String userid;

    public void init(boolean isdebug, Activity activity, String userid, final String objectName, final String methodName) {
        ShareToolUnity.mActivity = activity;
        ShareToolUnity.userid = userid;

        TiebaShareSDK.init(mActivity.getApplication(), mActivity, APPID, userid);
        TiebaShareSDK.setIsDebug(isdebug);
        TiebaShareSDK.setInitCallBack(new InitCallBack() {
            // 初始化的回调函数
            @Override
            public void onInit(InitResult initResult) {
                // A null result is treated as a failure and logged as an unknown error.
                if (initResult != null && initResult.isSuccess) {
                    Log.d("sdkinit", "success");
                    Utils.loginresponse(miHoYoConstants.RESPONSE_SUCCESS, objectName, methodName);
                } else {
                    if (initResult == null) {
                        Log.e("sdkinit", "fail:" + "未知错误");
                    } else {
                        Log.e("sdkinit", "fail:" + initResult.errmsg);
                    }
                    Utils.loginresponse(miHoYoConstants.RESPONSE_FAIL, objectName, methodName);
                }
            }
        });
    }

    private void shareImgWithPath(final String localImgPath, final String title, final String desc, final String disclaimer) {
        // The SDK content takes the image path last, after title, description and disclaimer.
        TiebaShareSDK.shareContent(new ImgShareContent(title, desc, disclaimer, localImgPath));
    }
}
