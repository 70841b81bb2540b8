/*
 * Opens web pages by starting the SDK host activity with an Intent. The Intent names the web
 * activity as its "model" and carries the URL, title, display type and an optional return target.
 * The load overloads fill in defaults one step at a time (type 1, clearTop true, empty callback
 * index) and all end in the seven-argument loadForCallback, which builds and launches the Intent.
 * openWebWindow is a separate path that opens a type-2 page in web-in-web mode with no return
 * data. One instance is created lazily by the holder class behind getInstance.
 */
package com.dalvivex.sdk.platform.module.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.module.web.view.ExWebView;

public class WebManager {

    public static RuntimeDirector m__m;
    /**
     * The holder idiom creates INSTANCE once, when Inner is first touched, because the JVM
     * initializes a class only once.
     */
    public static WebManager getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (WebManager) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
        } else {
            return WebManager.Inner.INSTANCE;
        }
    }

    public void load(String url, String backModel, Intent backIntent, String title) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{url, backModel, backIntent, title});
        } else {
            // Type 1 is the NAVIGATION value in ExWebView.Type.
            load(url, backModel, backIntent, 1, title);
        }
    }

    public void load(String url, String backModel, Intent backIntent, int type, String title) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{url, backModel, backIntent, type, title});
        } else {
            load(url, backModel, backIntent, type, title, true);
        }
    }

    public void load(String url, String backModel, Intent backIntent, int type, String title, boolean clearTop) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{url, backModel, backIntent, type, title, clearTop});
        } else {
            // The empty callback index makes the isEmpty check in loadForCallback leave out the
            // callback_index extra.
            loadForCallback(url, backModel, backIntent, type, "", title, clearTop);
        }
    }

    public void loadForCallback(String url, String backModel, Intent backIntent, int type, String callBackIndex, String title) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{url, backModel, backIntent, type, callBackIndex, title});
        } else {
            loadForCallback(url, backModel, backIntent, type, callBackIndex, title, true);
        }
    }


    public void loadForCallback(String url, String backModel, Intent backIntent, int type, String callBackIndex, String title, boolean clearTop) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{url, backModel, backIntent, type, callBackIndex, title, clearTop});
        } else {
            // A current activity is required, because a null result here would make the
            // startActivity call below throw.
            Activity activity = ComboApplication.getCurrentActivity();
            Intent intent = new Intent(activity, SdkActivity.class);
            // backIntent is merged only when a back model is given, so a backIntent without
            // backModel is dropped. Its extras can replace "back_model", but the type, title,
            // model and web_url extras put afterwards override any keys of the same name it
            // carries.
            if (!TextUtils.isEmpty(backModel)) {
                intent.putExtra("back_model", backModel);
                if (backIntent != null) {
                    intent.putExtras(backIntent);
                }
            }
            if (!TextUtils.isEmpty(callBackIndex)) {
                intent.putExtra("callback_index", callBackIndex);
            }
            intent.putExtra("model", "com.dalvivex.sdk.platform.module.web.WebActivity");
            intent.putExtra("dialog_style", false);
            intent.putExtra("type", type);
            intent.putExtra("title", title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With CLEAR_TOP, an existing SdkActivity in the task is reused and the activities
            // above it are removed, instead of a new copy being stacked.
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.putExtra("web_url", url);
            LogUtils.d("load url:" + url);
            activity.startActivity(intent);
        }
    }

    public void openWebWindow(String url) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{url});
        } else {
            // Called from ExWebView for new-window requests on passport pages. It sets no title,
            // back or callback extras and no CLEAR_TOP, so the new page stacks above the current
            // one.
            Activity activity = ComboApplication.getCurrentActivity();
            Intent intent = new Intent(activity, SdkActivity.class);
            intent.putExtra("model", "com.dalvivex.sdk.platform.module.web.WebActivity");
            intent.putExtra("dialog_style", false);
            intent.putExtra("type", 2);
            intent.putExtra("specific_mode", ExWebView.SpecificMode.WEB_IN_WEB);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("web_url", url);
            LogUtils.d("load url:" + url);
            activity.startActivity(intent);
        }
    }

    /**
     * Holder class whose only job is the lazy creation of the singleton.
     */
    private static class Inner {
        public static final WebManager INSTANCE = new WebManager();

        private Inner() {
        }
    }
}
