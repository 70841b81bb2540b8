/*
 * Runs a GeeTest GT3 captcha on an activity and reports the outcome through a GeeTestCallback.
 * startGeeTest builds a GT3ConfigBean and attaches a listener to it. It then signals
 * onGeeTestStart and calls init followed by startCustomFlow. The SDK then calls onButtonClick,
 * which puts the caller's JSON on the bean as API1 data and fetches the captcha. A dialog result
 * goes to callback.onSuccess, a captcha count of 0 goes to onUserTestFail, and closing the dialog
 * goes to onUserCancel. Every method, including each listener method, first offers its call to its
 * class's static RuntimeDirector m__m; when that redirects, the local body is skipped.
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

import org.json.JSONObject;

public class ManMachineVerify {

    /**
     * Consulted by startGeeTest at index 0; while it is null, the local body always runs.
     */
    public static RuntimeDirector m__m;

    /**
     * entity is not sent here; it is attached as API1 JSON only later, inside onButtonClick, after
     * startCustomFlow has started the flow.
     */
    public static void startGeeTest(Activity activity, JSONObject entity, GeeTestCallback callback) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, null, activity, entity, callback);
            return;
        }
        // A new instance for each call; the listener below captures it, and it is destroyed only
        // after a dialog result.
        GT3GeetestUtils gt3GeetestUtils = new GT3GeetestUtils(activity);



        final GT3ConfigBean gt3ConfigBean = new GT3ConfigBean();
        // Pattern 1 with no dismissal on an outside touch, a null language, 10000 ms (10 s)
        // timeouts for both requests and the webview, and the North America service node.
        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA);
        gt3ConfigBean.setListener(new GT3Listener() {

            // The listener's own hook, separate from the outer m__m; its nine callbacks use
            // indexes 0 to 8.
            public static RuntimeDirector m__m;

            /**
             * 验证结果
             *
             * @param result 验证结果数据
             */
            @Override
            public void onDialogResult(String result) {

                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                    runtimeDirector.invocationDispatch(6, this, result);
                    return;
                }
                // The success dialog is shown before the caller is told, and destory runs last,
                // after callback.onSuccess has returned.
                gt3GeetestUtils.showSuccessDialog();
                callback.onSuccess(result);
                gt3GeetestUtils.destory();
            }

            /**
             * 开始回调，设置 API1 数据并拉取验证码
             */
            @Override
            public void onButtonClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
                    return;
                }
                // The JSON goes onto the same bean that init received, so getGeetest can use it
                // when it fetches the captcha.
                gt3ConfigBean.setApi1Json(entity);
                gt3GeetestUtils.getGeetest();
            }

            /**
             * 拉取验证码结果
             *
             * @param num 0表示失败
             */
            @Override
            public void onReceiveCaptchaCode(int num) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, num);
                    return;
                }
                // Only 0 counts as failure; any other count leaves the flow running without a
                // callback.
                if (num == 0) {
                    callback.onUserTestFail();
                }
            }

            /**
             * 二次验证所需数据
             */

            @Override
            public void onSuccess(String result) {

                // Without a redirect this event is ignored; the same holds for onStatistics below.
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, result);
                    return;
                }

            }

            /**
             * 统计信息
             */
            @Override
            public void onStatistics(String result) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, result);
                    return;
                }

            }

            /**
             * 关闭验证码时回调
             *
             * @param type 关闭方式
             */

            @Override
            public void onClosed(int type) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(5, this, type);
                    return;
                }
                // Every close type, whatever its value, ends in onUserCancel.
                callback.onUserCancel();
            }

            /**
             * 验证异常时回调
             *
             * @param error 错误对象
             */
            @Override
            public void onFailed(GT3ErrorBean error) {

                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, error);
                    return;
                }
                // Errors are only logged here; no GeeTestCallback method is called on this path.
                LogUtils.d("onError :" + error.toString());
            }

            @Override
            public void actionBeforeDialogShow(Dialog dialog) {

                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                    runtimeDirector.invocationDispatch(7, this, dialog);
                    return;
                }
                // The window is made non-focusable before it shows, so taking focus does not bring
                // back the system bars before the immersive flags are applied;
                // actionAfterDialogShow clears the flag again.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            @Override
            public void actionAfterDialogShow(Dialog dialog) {


                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                    runtimeDirector.invocationDispatch(8, this, dialog);
                    return;
                }
                // 设置弹窗为沉浸式全屏
                dialog.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                         View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                         View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                         View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                // Cleared only after the immersive flags are set, so the dialog can take focus and
                // key input again.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // layoutInDisplayCutoutMode exists from API 28; short-edges mode lets the dialog
                // draw into a cutout on the short screen edges.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        });

        // Fires before init, so the caller hears of the start before the SDK has done anything.
        callback.onGeeTestStart();

        gt3GeetestUtils.init(gt3ConfigBean);

        // This is the point where the GT3 SDK begins its custom flow, which leads to
        // onButtonClick.
        gt3GeetestUtils.startCustomFlow();
    }
}
