package com.landaren.combo.net.rxadapter

import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.ICall
import com.landaren.combo.net.TypedCall
import java.io.IOException
import rx.Observable

/** Turns an ICall into an rx Observable; the request is sent on subscribe. */
object RxJavaObservableAdapter {
    /** Every reply, whatever its status or retcode; an I/O failure comes as Result.error. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> adaptResult(call: ICall): Observable<Result<BaseResponse<T>>> = Observable.fromCallable {
        try {
            // The cast is unchecked, so a wrong T fails only later, where the data is used.
            call.execute() as Result<BaseResponse<T>>
        } catch (e: IOException) {
            // Only an IOException becomes Result.error; any other exception goes to onError.
            Result.error(e)
        }
    }

    /** The parsed BaseResponse of a 2xx reply; other statuses fail with HttpException. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> adaptWithBaseResponse(call: ICall): Observable<BaseResponse<T>> = Observable.fromCallable {
        // Here an I/O failure reaches subscribers through onError, unlike in adaptResult.
        val response = call.execute().response()
        // The status is checked before the body, so a non-2xx reply fails with HttpException even
        // when its body parsed.
        if (!response.isSuccessful) throw HttpException(response.code(), response.message())
        (response.body ?: throw IOException("unparseable body")) as BaseResponse<T>
    }

    /**
     * Lets Java callers get T inferred from a TypedCall.
     */
    @JvmStatic
    fun <T> adaptWithBaseResponse(call: TypedCall<T>): Observable<BaseResponse<T>> = adaptWithBaseResponse<T>(call as ICall)

    /** The data of a reply with retcode 0; a non-zero retcode fails with APIException. */
    @JvmStatic
    fun <T> adapt(call: ICall): Observable<T> = adaptWithBaseResponse<T>(call).map {
        // Data may be null on retcode 0.
        if (it.isSuccess) it.data else throw APIException(it.retCode, it.message())
    }
}
