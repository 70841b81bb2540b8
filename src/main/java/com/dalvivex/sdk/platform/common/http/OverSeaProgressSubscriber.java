/*
 * Shows a loading toast over the current Activity while an rx request runs and hides it when the
 * request ends. onStart captures the Activity from ComboApplication and shows the text from
 * getNoticeText, or the "loading" string when that text is empty. onCompleted and onError both
 * close the toast through dismissDialog, and onNext closes it before passing the item to call.
 * onStart and dismissDialog share mActivity, so the toast is closed only while that captured
 * Activity is still alive. The static RuntimeDirector can take over any method by index.
 */
package com.dalvivex.sdk.platform.common.http;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.module.platform.http.SimpleSubscriber;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils;
import com.dalvivex.sdk.platform.common.utils.OSTools;

/**
 * <p>
 * 海外 UI 请求使用的带 loading 提示的 Subscriber
 */
public abstract class OverSeaProgressSubscriber<T> extends SimpleSubscriber<T> {
    public static RuntimeDirector m__m;

    /**
     * Set in onStart. It stays null, or holds a finishing Activity, when no toast was shown, and
     * dismissDialog relies on that to skip closing.
     */
    public Activity mActivity;

    public void dismissDialog() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
            return;
        }
        // Activity 已 finish 时不再关闭 loading
        if (mActivity != null && !mActivity.isFinishing()) {
            ReplaceableUIManager.INSTANCE
                    .getInterfaceEvent("Common.LoadingToast").closeUI();
        }
    }

    /**
     * Returning an empty string here makes onStart use the default loading text; a subclass
     * returns non-empty text to replace it.
     */
    public String getNoticeText() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        return "";
    }

    @Override
    public void onStart() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
            return;
        }
        super.onStart();
        mActivity = ComboApplication.getCurrentActivity();
        // No toast is shown without a live Activity, and mActivity keeps that null or finishing
        // value, so dismissDialog later does nothing.
        if (mActivity == null || mActivity.isFinishing()) {
            LogUtils.d("---> OverSeaProgressSubscriber illegalStatus " + mActivity);
            return;
        }

        // getNoticeText is called a second time when its text is non-empty, so an override should
        // return the same text on both calls.
        String loadingStr = TextUtils.isEmpty(getNoticeText())
                ? OSTools.getString("loading") : getNoticeText();
        ReplaceableUIManager.INSTANCE.showToastWithLoading(loadingStr);
    }

    @Override
    public void onCompleted() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
            return;
        }
        super.onCompleted();
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, e);
            return;
        }
        dismissDialog();
        super.onError(e);
    }

    @Override
    public void onNext(T t) {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, t);
            return;
        }
        // onCompleted runs before call, so the toast is already closed when the subclass handles
        // the result.
        onCompleted();
        call(t);
    }

    @Override
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, throwable);
            return;
        }
        // Reports the stack trace through KibanaDataReportUtils and does not close the toast
        // itself.
        KibanaDataReportUtils.Companion.handleStackTrace(throwable);
    }
}
