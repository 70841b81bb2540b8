// Stand-in for Google Play services' com.google.android.gms.tasks.Task: a task that is already
// finished with a result or an exception; listeners run at once.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() { return exception == null; }

    /**
     * Failed tasks give null here; Play services throws RuntimeExecutionException.
     */
    public T getResult() { return result; }

    public Exception getException() { return exception; }

    @SuppressWarnings("unchecked")
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception != null && type.isInstance(exception)) throw (X) exception;
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
