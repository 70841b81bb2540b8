/*
 * Runs the upload service's HTTP calls through OkHttp on a shared pool of worker threads and hands
 * back a parsed result or null. Each public method reads request.requestMessage, builds an
 * ExecutionContext around one of two clients, and attaches callbacks that forward outcomes to the
 * optional IUploadCallback. It then builds an OkHttp Request, wraps it in a RequestTask, submits
 * it to executorService and reads the result through AsyncTask.wrapRequestTask. Anything thrown
 * along the way is caught by runCatching, reported to the callback with a message naming the
 * method, and turned into a null return. The pool and clients are shared by all calls on one
 * BaseUploader, usually the lazily created instance.
 */
package com.landaren.astrolabe.upload.base

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.landaren.astrolabe.upload.AbstractUploader
import com.landaren.astrolabe.upload.IUploadCallback
import com.landaren.astrolabe.upload.base.callback.CompletedCallback
import com.landaren.astrolabe.upload.base.callback.ProgressCallback
import com.landaren.astrolabe.upload.base.exception.ClientException
import com.landaren.astrolabe.upload.base.exception.ServiceException
import com.landaren.astrolabe.upload.base.internal.AsyncTask
import com.landaren.astrolabe.upload.base.internal.RequestTask
import com.landaren.astrolabe.upload.base.internal.ResponseParser
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.BaseResult
import com.landaren.astrolabe.upload.base.network.ExecutionContext
import com.landaren.astrolabe.upload.base.network.HttpMethod
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Holds no per-request state: each call builds its own ExecutionContext, so concurrent calls only
 * share the pool and the two clients.
 */
class BaseUploader : AbstractUploader<BaseUploadConfig>() {

    /**
     * A fixed pool of five threads, so at most five requests from this uploader run at once and
     * the rest wait in the pool's queue; every thread has the same name.
     */
    private val executorService = Executors.newFixedThreadPool(5) {
        Thread(it, "upload-android-api-thread")
    }

    // 用于上传较大文件
    private var innerFileUploadClient = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
        .callTimeout(600, TimeUnit.SECONDS)
        .build()

    // 用于普通的数据请求
    private var innerCommonUploadClient = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Sends a GET with the message headers and returns the parsed result cast to N; N must match
     * what parser produces, because the generic cast is unchecked here and a mismatch only shows
     * up where the caller uses the value.
     */
    final fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> getInfo(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        return kotlin.runCatching {
            val requestMessage = request.requestMessage
            val context = ExecutionContext(
                innerCommonUploadClient,
                request,
                applicationContext
            )
            // onSuccess is empty, so the callback is told only about failures; success reaches the
            // caller through the return value alone.
            context.completedCallback = object : CompletedCallback {
                override fun onSuccess(request: BaseRequest<*>, result: BaseResult) {
                }

                override fun onFailure(
                    request: BaseRequest<*>,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }
            }
            // An endpoint that cannot become a URL throws here, before any task is submitted, and
            // ends in the onFailure branch below.
            val requestBuilder = Request.Builder().url(requestMessage.endpoint.toURL())
            for (key in requestMessage.headers.keys) {
                // Skips a header whose key or value is empty or null; TextUtils.isEmpty returns
                // true for null, so the !! on the next line only sees non-empty values.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestMessage.headers[key])) {
                    requestBuilder.addHeader(key, requestMessage.headers[key]!!)
                }
            }
            // get() sets the method to GET before build.
            val task: Callable<*> = RequestTask(requestBuilder.get().build(), parser, context, 0)
            AsyncTask.wrapRequestTask(executorService.submit(task), context).result as N
        }.onFailure {
            // Catches failures from building, submitting or reading the result, reports them with
            // a getInfo prefix and makes the method return null.
            callback?.onFailure("getInfo发生异常：${it}")
        }.getOrNull()
    }

    /**
     * 通用的post请求
     */
    final fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> postInfo(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        return kotlin.runCatching {
            val requestMessage = request.requestMessage
            val context = ExecutionContext(
                innerCommonUploadClient,
                request,
                applicationContext
            )
            context.completedCallback = object : CompletedCallback {
                override fun onSuccess(request: BaseRequest<*>, result: BaseResult) {
                }

                override fun onFailure(
                    request: BaseRequest<*>,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }
            }
            val requestBuilder = Request.Builder().url(requestMessage.endpoint.toURL())
            for (key in requestMessage.headers.keys) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestMessage.headers[key])) {
                    requestBuilder.addHeader(key, requestMessage.headers[key]!!)
                }
            }
            // Content-Type is sent as a header and also reused as the body's media type; when it
            // is absent, "" is parsed by toMediaTypeOrNull to null, so the body carries no media
            // type of its own.
            val contentType = requestMessage.headers["Content-Type"]
            val stringBody = requestMessage.stringBody

            // requestBody
            requestBuilder.method(
                HttpMethod.POST.toString(),
                RequestBody.create(
                    (contentType ?: "").toMediaTypeOrNull(),
                    if (TextUtils.isEmpty(stringBody)) {
                        // An empty or null stringBody still yields a zero-byte body, because
                        // OkHttp rejects a POST built without a request body.
                        byteArrayOf()
                    } else {
                        // The !! holds because isEmpty returned false, which rules out null; the
                        // text is sent as UTF-8 bytes.
                        stringBody!!.toByteArray(charset("UTF-8"))
                    }
                )
            )
            val task: Callable<*> = RequestTask(requestBuilder.build(), parser, context, 0)
            AsyncTask.wrapRequestTask(executorService.submit(task), context).result as N
        }.onFailure {
            callback?.onFailure("postInfo发生异常：${it}")
        }.getOrNull()
    }

    /**
     * Posts a multipart form on the file client, whose 600-second call timeout leaves room for
     * large files, and reports progress and success as well as failure.
     */
    final fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> uploadMultipart(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        return kotlin.runCatching {
            val requestMessage = request.requestMessage
            val context = ExecutionContext(innerFileUploadClient, request, applicationContext)
            // Progress is currentSize over totalSize as a float, e.g. 512 of 2048 gives 0.25; a
            // totalSize of 0 gives NaN or Infinity rather than an exception.
            context.progressCallback = ProgressCallback<BaseRequest<*>> { _, currentSize, totalSize ->
                callback?.onProgress(currentSize.toFloat() / totalSize)
            }
            context.completedCallback = object : CompletedCallback {
                override fun onSuccess(request: BaseRequest<*>, result: BaseResult) {
                    callback?.onSuccess()
                }

                override fun onFailure(
                    request: BaseRequest<*>,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }
            }
            val requestBuilder = Request.Builder().url(requestMessage.endpoint.toURL())
            // The file's length is not checked here; the file is only read when OkHttp writes the
            // body.
            val uploadFile = File(requestMessage.uploadFilePath)
            // Only Content-Type is read from the headers, as the file part's media type; the other
            // headers are not added to this request, and the multipart body supplies its own
            // request content type.
            val uploadFileBody = RequestBody.create(
                (requestMessage.headers["Content-Type"] ?: "").toMediaTypeOrNull(),
                uploadFile
            )
            val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Each non-empty parameter becomes a text form field, added before the file part, so
            // the fields come first in the body.
            for (parameterKey in requestMessage.parameters.keys) {
                if (!TextUtils.isEmpty(parameterKey) && !TextUtils.isEmpty(requestMessage.parameters[parameterKey])) {
                    multipartBuilder.addFormDataPart(parameterKey, requestMessage.parameters[parameterKey]!!)
                }
            }
            // The file goes in the form field named "file", with the file's own name as the
            // filename.
            multipartBuilder.addFormDataPart("file", uploadFile.name, uploadFileBody)
            requestBuilder.method(HttpMethod.POST.toString(), multipartBuilder.build())
            val task: Callable<*> = RequestTask(requestBuilder.build(), parser, context, 0)
            AsyncTask.wrapRequestTask(executorService.submit(task), context).result as N
        }.onFailure {
            callback?.onFailure("uploadMultipart发生异常:${it}")
        }.getOrNull()
    }

    /**
     * Sends the file as the raw body of a PUT, with the message headers, on the large-file client.
     */
    final fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> uploadFilePut(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        return kotlin.runCatching {
            val requestMessage = request.requestMessage
            val context = ExecutionContext(innerFileUploadClient, request, applicationContext)
            context.progressCallback = ProgressCallback<BaseRequest<*>> { _, currentSize, totalSize ->
                callback?.onProgress(currentSize.toFloat() / totalSize)
            }
            context.completedCallback = object : CompletedCallback {
                override fun onSuccess(request: BaseRequest<*>, result: BaseResult) {
                    callback?.onSuccess()
                }

                override fun onFailure(
                    request: BaseRequest<*>,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }
            }
            // File.length() returns 0 for a missing path as well as an empty file, so both throw
            // here; the exception is caught below and reported with the uploadPut prefix, and no
            // task is submitted.
            if (File(requestMessage.uploadFilePath).length() <= 0) {
                throw ClientException("the length of file is 0!")
            }
            val contentType = requestMessage.headers["Content-Type"]
            val file = File(requestMessage.uploadFilePath)
            val requestBuilder = Request.Builder().url(requestMessage.endpoint.toURL())
            for (key in requestMessage.headers.keys) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestMessage.headers[key])) {
                    requestBuilder.addHeader(key, requestMessage.headers[key]!!)
                }
            }
            requestBuilder.method(
                HttpMethod.PUT.toString(),
                RequestBody.create((contentType ?: "").toMediaTypeOrNull(), file)
            )
            val task: Callable<*> = RequestTask(requestBuilder.build(), parser, context, 0)
            AsyncTask.wrapRequestTask(executorService.submit(task), context).result as N
        }.onFailure {
            callback?.onFailure("uploadPut发生异常:${it}")
        }.getOrNull()
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so all threads get the same BaseUploader; the
         * constructor is still public, and each separate instance has its own pool and clients.
         */
        val instance: BaseUploader
            get() {
                return instanceLazy.value
            }

        private val instanceLazy: Lazy<BaseUploader> = lazy {
            BaseUploader()
        }
    }

    /**
     * Builds the failure text passed to the callback: with both exceptions present, the service
     * exception's text wins because it is assigned last, and with neither it returns "".
     */
    private fun convertExceptionToString(
        clientException: ClientException?,
        serviceException: ServiceException?
    ): String {
        var ret: String = ""
        kotlin.runCatching {
            // 打印客户端异常
            if (clientException != null) {
                clientException.printStackTrace()
                ret = clientException.toString()
            }
            if (serviceException != null) {
                // 记录Service异常
                // 异常信息包含：ErrorCode，RequestId，HostId和原始消息，您可以索引该类型异常关键字段进行问题定位
                Log.e("ErrorCode", serviceException.errorCode)
                Log.e("RequestId", serviceException.requestId)
                Log.e("HostId", serviceException.hostId)
                Log.e("RawMessage", serviceException.rawMessage)
                ret = serviceException.toString()
            }
        }.onFailure {
            // A failure while logging is only logged; the caller still gets the partial or empty
            // string.
            Log.e("BaseUtils", "Throwable:$it")
        }
        return ret
    }
}
