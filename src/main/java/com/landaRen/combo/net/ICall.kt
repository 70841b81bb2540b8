package com.landaren.combo.net

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result

/** One prepared request; each execute() sends it anew (so retries resend). */
interface ICall {
    /** Sends the request; the reply body is parsed as BaseResponse of the call's data type. Throws on I/O failure. */
    fun execute(): Result<BaseResponse<Any?>>
}

/** An ICall that knows its data type T, so adapters can infer it. */
interface TypedCall<T> : ICall
