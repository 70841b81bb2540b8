package com.landaren.combo.common

import android.os.Handler
import android.os.Looper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Answer of an enqueued request, on the main thread: onSuccess(data) for retcode 0, else
 * onFailure(code, cause) with the retcode (APIException), the HTTP status (HttpException) or -1.
 */
abstract class ComboResponseCallback<T> {
    abstract fun onSuccess(response: T?)

    abstract fun onFailure(errCode: Int, t: Throwable)

    /** The T this callback was declared with. */
    internal fun dataType(): Type {
        // Walks up to the first parameterized superclass. For example, object :
        // ComboResponseCallback<Foo>() gives Foo.
        var c: Type? = javaClass.genericSuperclass
        // Throws if no superclass up the chain is parameterized.
        while (c !is ParameterizedType) c = (c as Class<*>).genericSuperclass
        return c.actualTypeArguments[0]
    }

    /** Runs the answer on the main thread; called on the network thread. */
    internal open fun deliver(block: () -> Unit) {
        // Posts to the main looper, so answers run there in the order they were posted.
        Handler(Looper.getMainLooper()).post(block)
    }
}
