/*
 * Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): the
 * core. A crash leaves a marker; at the next start the worker asks on the first resumed activity
 * whether to send the report, "sends" it to the log and removes the marker.
 */
package com.crashlytics.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.persistence.FileStore;
import io.fabric.sdk.android.services.settings.PromptSettingsData;

public final class CrashlyticsCore {
    private static final String ALWAYS_SEND = "always_send_crash_reports";

    private final Application app;
    private final CrashlyticsFileMarker marker;
    private final SharedPreferences preferences;
    private final CountDownLatch resumed = new CountDownLatch(1);
    private Activity activity;

    public CrashlyticsCore(Application app) {
        this.app = app;
        this.marker = new CrashlyticsFileMarker("crash_marker", new FileStore(app));
        this.preferences = app.getSharedPreferences("com.crashlytics.android.preferences", 0);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                marker.create();
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
        if (marker.isPresent()) {
            app.registerActivityLifecycleCallbacks(new FirstResumed());
            new CrashlyticsExecutorServiceWrapper(Executors.newSingleThreadExecutor()).executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws InterruptedException {
                    report();
                    return null;
                }
            });
        }
    }

    private void report() throws InterruptedException {
        boolean send = preferences.getBoolean(ALWAYS_SEND, false);
        if (!send) {
            resumed.await();
            final CrashPromptDialog[] dialog = new CrashPromptDialog[1];
            final CountDownLatch shown = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The prompt texts are fixed here; the real core takes them from the prompt
                    // settings the Fabric settings service supplies.
                    PromptSettingsData settings = new PromptSettingsData("Send crash report?", "The app stopped unexpectedly last time. Send a report of it?",
                            "Send", true, "Don't send", true, "Always send");
                    dialog[0] = CrashPromptDialog.create(activity, settings, new CrashPromptDialog.AlwaysSendCallback() {
                        @Override
                        public void sendUserReportsWithoutPrompting(boolean choice) {
                            preferences.edit().putBoolean(ALWAYS_SEND, choice).commit();
                        }
                    });
                    dialog[0].show();
                    shown.countDown();
                }
            });
            shown.await();
            dialog[0].await();
            send = dialog[0].getOptIn();
        }
        if (send) {
            // Only writes a log line here; the real core uploads the report to the Crashlytics
            // service.
            Fabric.getLogger().d("CrashlyticsCore", "Crash report sent.");
        }
        marker.remove();
    }

    /** Hands the app's first resumed activity to the worker. */
    private class FirstResumed implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity resumedActivity) {
            app.unregisterActivityLifecycleCallbacks(this);
            activity = resumedActivity;
            resumed.countDown();
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }
}
