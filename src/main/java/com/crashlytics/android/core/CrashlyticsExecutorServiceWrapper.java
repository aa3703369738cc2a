/*
 * Runs tasks on a given executor and turns every failure into a log entry and a null result
 * instead of an exception. The synchronous method submits the task and waits, with a bounded wait
 * on the main thread. The two asynchronous methods wrap the task so that its own exceptions are
 * logged inside the worker. All three return null when the executor refuses the task, so callers
 * must handle a null result or a null Future.
 */
package com.crashlytics.android.core;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.Fabric;

class CrashlyticsExecutorServiceWrapper {

    private final ExecutorService executorService;

    public CrashlyticsExecutorServiceWrapper(ExecutorService executorService) {
        this.executorService = executorService;
    }

    <T> T executeSyncLoggingException(Callable<T> callable) {
        // Any failure of get() falls to the generic catch and yields null. That includes a
        // timeout, an interrupt, or an ExecutionException that carries the task's own exception.
        try {
            // On the main thread the result is awaited for at most four seconds.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // On timeout the TimeoutException is caught below and null is returned, but the
                // task is not cancelled and keeps running.
                return this.executorService.submit(callable).get(4L, TimeUnit.SECONDS);
            }
            // Off the main thread the wait has no limit.
            return this.executorService.submit(callable).get();
        } catch (RejectedExecutionException e) {
            // The submission was refused, so nothing ran, and this null is not a task result.
            Fabric.getLogger().d("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
            return null;
        } catch (Exception e) {
            Fabric.getLogger().e("CrashlyticsCore", "Failed to execute task.", e);
            return null;
        }
    }

    Future<?> executeAsync(final Runnable runnable) {
        try {
            // The wrapper logs and swallows exceptions, so the returned Future completes normally
            // and get() does not report task failures.
            return this.executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        Fabric.getLogger().e("CrashlyticsCore", "Failed to execute task.", e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Fabric.getLogger().d("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
            return null;
        }
    }

    <T> Future<T> executeAsync(final Callable<T> callable) {
        try {
            // A failing callable yields a Future that holds null, and a caller cannot tell it
            // apart from a task that returned null.
            return this.executorService.submit(new Callable<T>() {
                @Override
                public T call() {
                    try {
                        return callable.call();
                    } catch (Exception e) {
                        Fabric.getLogger().e("CrashlyticsCore", "Failed to execute task.", e);
                        return null;
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Fabric.getLogger().d("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
            return null;
        }
    }
}
