/*
 * Wraps the Geetest GT3 captcha library as a single shared instance that many subscribers can
 * listen to. configGee builds the GT3GeetestUtils object and its config, including a listener that
 * reacts to library events, and it must run before startFlow, showSuccessDialog or
 * showFailedDialog, because those three call gt3GeetestUtils without a null check. When the
 * library reports a button click, the listener asks each subscriber for the request JSON and
 * starts the captcha. When it reports a dialog result, every subscriber gets that result. Each
 * method first checks m__m, and when the call is redirected it is handed to invocationDispatch.
 */
package com.dalvivex.sdk.platform.config;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;

import org.json.JSONObject;

public class GeeManager {
    public static RuntimeDirector m__m;
    /**
     * Created when the class loads; getInstance returns this same object unless that call is
     * redirected.
     */
    public final static GeeManager INSTANCE = new GeeManager();
    public GT3GeetestUtils gt3GeetestUtils;
    public GT3ConfigBean gt3ConfigBean;
    /**
     * Shared by the listener callbacks and by add and onDestroy; order of addition is the order in
     * which subscribers are called.
     */
    public ArrayList<GeeSubscriber> subscribers = new ArrayList<GeeSubscriber>();

    public static GeeManager getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (GeeManager) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        return INSTANCE;
    }


    /**
     * Each call replaces both the utils object and the config with new ones tied to the given
     * activity.
     */
    public void configGee(Activity activity) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, activity);
            return;
        }

        gt3GeetestUtils = new GT3GeetestUtils(activity);
        gt3ConfigBean = new GT3ConfigBean();
        // Pattern 1, no dismissal by touching outside, language left null, 10000 for both the
        // request and web view timeouts, and the North America service node.
        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA);
        gt3ConfigBean.setListener(new GT3Listener() {
            public static RuntimeDirector m__m;


            @Override
            public void onStatistics(String result) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, result);
                    return;
                }

            }

            @Override
            public void onClosed(int i) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, i);
                    return;
                }

            }

            @Override
            public void onSuccess(String s) {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, s);
                    return;
                }


            }

            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                if (m__m != null && m__m.isRedirect(3)) {
                    m__m.invocationDispatch(3, this, gt3ErrorBean);
                    return;
                }
                // Failures are only logged; subscribers are not told about them.
                LogUtils.d("onError :" + gt3ErrorBean.toString());
            }

            @Override
            public void onButtonClick() {
                if (m__m != null && m__m.isRedirect(5)) {
                    m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
                    return;
                }
                // For each subscriber in turn, its getGeeKey JSON is set as the API1 JSON on the
                // shared config, and then getGeetest is called.
                for (GeeSubscriber subscriber : subscribers) {
                    JSONObject jsonObject = subscriber.getGeeKey();
                    LogUtils.d("onButtonClick :" + jsonObject);
                    gt3ConfigBean.setApi1Json(jsonObject);
                    gt3GeetestUtils.getGeetest();
                }

            }

            @Override
            public void onReceiveCaptchaCode(int i) {
                if (m__m != null && m__m.isRedirect(4)) {
                    m__m.invocationDispatch(4, this, i);
                    return;
                }

            }

            @Override
            public void onDialogResult(String result) {
                if (m__m != null && m__m.isRedirect(6)) {
                    m__m.invocationDispatch(6, this, result);
                    return;
                }
                // Each subscriber's onSuccess receives the raw result string unchanged.
                for (GeeSubscriber subscriber : subscribers) {
                    subscriber.onSuccess(result);
                }
            }

            @Override
            public void actionBeforeDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(7)) {
                    m__m.invocationDispatch(7, this, dialog);
                    return;
                }
                // The window is made non-focusable before it is shown, and actionAfterDialogShow
                // clears the flag again. This keeps the dialog from taking focus until the
                // immersive flags below are in place.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            @Override
            public void actionAfterDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(8)) {
                    m__m.invocationDispatch(8, this, dialog);
                    return;
                }
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键
                        | View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//隐藏StatusBar
                // Focus is allowed again only after the system UI flags are set.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                // Display cutout modes exist only from API 28 (P); on Android 9 and later the
                // dialog may draw into the cutout area on the short edges.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    dialog.getWindow().setAttributes(lp);
                }


            }

        });
        // Hands the finished config, listener included, to the library; the listener is attached
        // before this call.
        gt3GeetestUtils.init(gt3ConfigBean);

    }

    /**
     * Subscribers are not checked for duplicates, so one added twice is called twice per event.
     */
    public void add(GeeSubscriber geeSubscriber) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, geeSubscriber);
            return;
        }
        subscribers.add(geeSubscriber);
    }


    public void startFlow() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, ArrayHelper.EMPTY);
            return;
        }
        // Starts the captcha flow; the library then calls the listener's onButtonClick.
        gt3GeetestUtils.startCustomFlow();
    }


    public void showSuccessDialog() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
            return;
        }
        gt3GeetestUtils.showSuccessDialog();
    }


    public void showFailedDialog() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
            return;
        }
        gt3GeetestUtils.showFailedDialog();
    }

    public void onConfigurationChanged() {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, ArrayHelper.EMPTY);
            return;
        }
        // Does nothing before configGee has run.
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.changeDialogLayout();
        }

    }

    /**
     * Removes one subscriber and then calls destory on the shared utils object, even if other
     * subscribers are still registered.
     */
    public void onDestroy(GeeSubscriber geeSubscriber) {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, geeSubscriber);
            return;
        }
        if (subscribers != null) {
            this.subscribers.remove(geeSubscriber);
        }
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.destory();
        }

    }

}
