// Stand-in for the Play services Task: an already completed result, either successful (with a
// value) or failed (with an exception). Listeners added with addOnCompleteListener are called
// with the task, posted on the main looper. forResult / forException make one.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        if (exception == null) {
            throw new IllegalArgumentException("A failed task needs its exception");
        }
        return new Task<>(null, exception);
    }

    /** Whether the task succeeded. */
    public boolean b() {
        return exception == null;
    }

    /** The exception of a failed task, null for a successful one. */
    public Exception e() {
        return exception;
    }

    /** The result; a failure of the given type is thrown as is, any other as an
     *  IllegalStateException that carries it. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        // The library throws RuntimeExecutionException here instead.
        throw new IllegalStateException("Task failed", exception);
    }

    /**
     * Ignores the activity; the library drops the listener when it stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        final Task<TResult> task = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(task);
            }
        });
        return this;
    }
}
