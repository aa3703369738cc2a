package com.crashlytics.android.c;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

class i {

    private final ExecutorService a;

    public i(ExecutorService executorService) {
        this.a = executorService;
    }

    <T> T a(Callable<T> callable) {
        try {
            // On the main thread the result is awaited for at most four seconds.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // On timeout the TimeoutException is caught below and null is returned, but the
                // task is not cancelled and keeps running.
                return this.a.submit(callable).get(4L, TimeUnit.SECONDS);
            }
            // Off the main thread the wait has no limit.
            return this.a.submit(callable).get();
        } catch (RejectedExecutionException e) {
            b.a.a.a.c.h().a("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
            return null;
        } catch (Exception e) {
            b.a.a.a.c.h().e("CrashlyticsCore", "Failed to execute task.", e);
            return null;
        }
    }

    Future<?> a(final Runnable runnable) {
        try {
            // The wrapper logs and swallows exceptions, so the returned Future completes normally
            // and get() does not report task failures.
            return this.a.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        b.a.a.a.c.h().e("CrashlyticsCore", "Failed to execute task.", e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            b.a.a.a.c.h().a("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
            return null;
        }
    }

    <T> Future<T> b(final Callable<T> callable) {
        try {
            return this.a.submit(new Callable<T>() {
                @Override
                public T call() {
                    try {
                        return callable.call();
                    } catch (Exception e) {
                        b.a.a.a.c.h().e("CrashlyticsCore", "Failed to execute task.", e);
                        return null;
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            b.a.a.a.c.h().a("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
            return null;
        }
    }
}
