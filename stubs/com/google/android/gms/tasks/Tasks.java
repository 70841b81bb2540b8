// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks: the stand-in's tasks are
// already finished, so waiting returns the result, or throws the task's exception wrapped.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public final class Tasks {
    private Tasks() {}

    public static <T> T await(Task<T> task, long timeout, TimeUnit unit) throws ExecutionException {
        // Timeout is ignored; Play services throws when called on the main thread.
        if (!task.isSuccessful()) throw new ExecutionException(task.getException());
        return task.getResult();
    }
}
