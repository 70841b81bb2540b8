/*
 * Holds either a parsed HTTP response or the error that kept one from arriving. Each of the two
 * factories sets one side and leaves the other null.
 */
package com.landaren.combo.net.rxadapter;

import okhttp3.Headers;

/** An HTTP reply (response) or the failure that kept it from arriving (error). */
public class Result<T> {
    private final Response<T> response;
    private final Throwable error;

    private Result(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }

    public static <T> Result<T> response(Response<T> response) { return new Result<>(response, null); }

    public static <T> Result<T> error(Throwable error) { return new Result<>(null, error); }

    public Response<T> response() { return response; }

    public Throwable error() { return error; }

    /**
     * True only for results built by error() with a non-null throwable; a response with a 4xx or
     * 5xx status does not count as an error here.
     */
    public boolean isError() { return error != null; }

    /** Status, headers and parsed body (null when not parseable) of one reply. */
    public static class Response<T> {
        private final int code;
        private final String message;
        private final Headers headers;
        private final T body;

        public Response(int code, String message, Headers headers, T body) {
            this.code = code;
            this.message = message;
            this.headers = headers;
            this.body = body;
        }

        public int code() { return code; }

        public String message() { return message; }

        public Headers headers() { return headers; }

        public T getBody() { return body; }

        /**
         * Checks the 2xx range: 204 passes and 304 fails, whether or not the body parsed.
         */
        public boolean isSuccessful() { return code >= 200 && code < 300; }
    }
}
