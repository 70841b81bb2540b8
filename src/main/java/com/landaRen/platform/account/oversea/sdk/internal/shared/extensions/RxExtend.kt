/*
 * Adds two Observable helpers. subscribeNext subscribes with plain lambdas, and its default error
 * and completion handlers are a logging stub and a no-op. dispatchDefault runs upstream work on
 * the io scheduler and delivers results on the Android main thread.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.extensions

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.subscribeNext(
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit = onErrorStub,
    onComplete: () -> kotlin.Unit = onCompleteStub
): Disposable {
    return subscribe({
        onNext(it)
    }, {
        onError(it)
    }, {
        onComplete()
    })
}

fun <T> Observable<T>.dispatchDefault(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * The default error handler prints the stack trace and logs the message as a warning, so an error
 * always has a handler even when the caller omits onError.
 */
private val onErrorStub: (Throwable) -> kotlin.Unit = {
    it.printStackTrace()
    LogUtils.w(it.message)
}

private val onCompleteStub = {}
