package com.miretor.wingdriver.utility;

import android.os.Handler;
import android.os.Looper;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import timber.log.Timber;

/**
 * Runs {@link #call()} on a background thread and reports back on the main thread: onSuccess with
 * the result, onException for a failure (onInterrupted when the task was cancelled or interrupted),
 * and onFinally in every case. onPreExecute runs on the calling thread before the work is queued.
 * It is also a plain Callable, so Single.defer can take one and call() it directly.
 *
 * @param <ResultT> The result type of the task.
 */
public abstract class BackgroundTask<ResultT> implements Callable<ResultT> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private FutureTask<Void> future;

    /**
     * Queues the task. A failing onPreExecute goes to onException and onFinally, and call() is not
     * run.
     */
    public void execute() {
        try {
            onPreExecute();
        } catch (Exception e) {
            onException(e);
            onFinally();
            return;
        }
        future = new FutureTask<>(this::runInBackground, null);
        EXECUTOR.execute(future);
    }

    /**
     * Cancels a task started with execute(). Its result, if it still arrives, goes to onInterrupted
     * instead of onSuccess.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future == null) {
            throw new UnsupportedOperationException("The task was not started with execute()");
        }
        return future.cancel(mayInterruptIfRunning);
    }

    private boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    private void runInBackground() {
        try {
            final ResultT result = call();
            handler.post(() -> {
                try {
                    if (isCancelled()) {
                        onInterrupted(new CancellationException());
                    } else {
                        onSuccess(result);
                    }
                } catch (Exception e) {
                    onException(e);
                } finally {
                    onFinally();
                }
            });
        } catch (final Exception e) {
            handler.post(() -> {
                try {
                    if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
                        onInterrupted(e);
                    } else {
                        onException(e);
                    }
                } finally {
                    onFinally();
                }
            });
        }
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT result) throws Exception {
    }

    /**
     * Reported as an ordinary failure unless a subclass handles it.
     */
    protected void onInterrupted(Exception e) {
        onException(e);
    }

    protected void onException(Exception e) throws RuntimeException {
        Timber.e(e, "Background task failed");
    }

    protected void onFinally() throws RuntimeException {
    }
}
