/*
 * Handles rx request results that need no Activity. A subclass supplies call, and onNext passes
 * each item to it and then invokes onCompleted. An error goes through the parent's handling, is
 * logged as a warning and then also ends in onCompleted. Throwables routed to
 * handleOnErrorWhenThrowable have their stack trace reported through KibanaDataReportUtils. Each
 * method first checks the static RuntimeDirector, and if it claims that method's index, the call
 * is handed over instead of running the body.
 */
package com.dalvivex.sdk.platform.common.http;

import com.landaRen.support.http.SafeSubscriber;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils;

/**
 * 此 Subscriber 仅用于执行  UI 无关的事件
 */
public abstract class NoContextSubscriber<T> extends SafeSubscriber<T> {
    /**
     * Indices 0 to 3 map to onCompleted, onError, onNext and handleOnErrorWhenThrowable.
     */
    public static RuntimeDirector m__m;

    @Override
    public void onCompleted() {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        // do nothing...
    }

    @Override
    public void onError(Throwable e) {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, e);
            return;
        }
        super.onError(e);
        LogUtils.w(e);
        onCompleted();
    }

    @Override
    public void onNext(T t) {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, t);
            return;
        }
        // onCompleted runs after call for every item, so a subclass overriding it sees completion
        // once per item rather than once per stream.
        call(t);
        onCompleted();
    }

    @Override
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, throwable);
            return;
        }
        KibanaDataReportUtils.Companion.handleStackTrace(throwable);
    }

    public abstract void call(T t);
}
