package com.landaRen.support.http;

import com.landaRen.support.utils.LogUtils;

import rx.Subscriber;

/** A subscriber whose error handling (handleOnError) cannot crash the stream: what it throws goes to handleOnErrorWhenThrowable. */
public abstract class SafeSubscriber<T> extends Subscriber<T> {

    /**
     * Completion does nothing by default; subclasses override it to react.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        try {
            handleOnError(e);
        } catch (Throwable t) {
            // A throw from handleOnError stops here and never reaches whoever called onError. A
            // throw from this handler itself is not caught.
            handleOnErrorWhenThrowable(t);
        }
    }

    public void handleOnError(Throwable e) {
        LogUtils.w(e);
    }

    public void handleOnErrorWhenThrowable(Throwable throwable) {
        LogUtils.e("error while handling an error", throwable);
    }
}
