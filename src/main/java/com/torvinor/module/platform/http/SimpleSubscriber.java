package com.torvinor.module.platform.http;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.landaRen.support.http.APIException;
import com.landaren.combo.language.MultiLangManager;
import com.torvinor.openapi.ComboApplication;

import java.net.SocketTimeoutException;

import com.landaRen.support.http.SafeSubscriber;

/**
 * A request's subscriber: each value goes to call(); a failure is shown as a toast (the server's
 * message for an APIException, else a network text) and then goes to handleOnError(), unless
 * interruptOnError(true) was called first.
 */
public abstract class SimpleSubscriber<T> extends SafeSubscriber<T> {
    /**
     * Stays set until interruptOnError(false); every later failure is dropped without toast or
     * handleOnError.
     */
    private boolean interrupted;

    public abstract void call(T t);

    /** Skips the default error handling (toast and handleOnError) of the next failures. */
    public void interruptOnError(boolean interrupt) {
        interrupted = interrupt;
    }

    /** What the caller does on failure, after the toast. */
    @Override
    public void handleOnError(Throwable e) {
    }

    /** A failure that is neither an APIException nor a network one. */
    @Override
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        Log.w("SimpleSubscriber", "request failed", throwable);
    }

    /** The text shown for an APIException; empty means the server's message. */
    public String getAPIExceptionShow() {
        return "";
    }

    public void showToast(String msg) {
        // The application context lets the toast show without a live activity.
        Toast.makeText(ComboApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An interrupted subscriber shows nothing and never reaches handleOnError.
        if (interrupted) return;
        if (e instanceof APIException) {
            String show = getAPIExceptionShow();
            showToast(TextUtils.isEmpty(show) ? ((APIException) e).getDescribe() : show);
        } else if (e instanceof SocketTimeoutException) {
            showToast(MultiLangManager.INSTANCE.getString("http_time_out"));
        } else if (e instanceof java.io.IOException || e instanceof com.landaren.combo.net.rxadapter.HttpException) {
            showToast(MultiLangManager.INSTANCE.getString("http_unknow_host"));
        } else {
            // These other failures are only logged, with no toast.
            handleOnErrorWhenThrowable(e);
        }
        // Runs after every kind of failure, the logged ones included.
        handleOnError(e);
    }
}
