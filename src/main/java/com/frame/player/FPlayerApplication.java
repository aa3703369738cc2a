/*
 * Acts as the process-wide Android application object: on startup it sets up crash reporting and
 * mobile ads, publishes itself as a static singleton, derives the HTTP user agent and resets the
 * StrictMode VM policy. The user agent and a caller-supplied bandwidth meter feed the ExoPlayer
 * data source factories it builds. It also keeps a tutorial flag in private shared preferences.
 */
package com.frame.player;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class FPlayerApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static FPlayerApplication instance;
    protected String userAgent;

    public static FPlayerApplication getInstance() {
        return instance;
    }

    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter listener) {
        // The same meter is handed to both the wrapping factory and the HTTP factory it delegates
        // network URIs to, so both report transfers to one listener.
        return new DefaultDataSourceFactory(this, listener, createHttpDataSourceFactory(listener));
    }

    public void setTutorialShown(boolean show) {
        SharedPreferences.Editor edit = getSharedPreferences("com.frame.player.preferences.settings", Context.MODE_PRIVATE).edit();
        edit.putBoolean("com.frame.player.preferences.settings.show.tutorial", show);
        // commit writes synchronously and its success result is ignored here.
        edit.commit();
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter listener) {
        return new DefaultHttpDataSourceFactory(this.userAgent, listener);
    }

    public boolean isExtensionsEnabled() {
        return "noExtensions".equals("withExtensions");
    }

    public boolean isTutorialShown() {
        // Defaults to true when the key was never written, so a fresh install reports the tutorial
        // as shown.
        return getSharedPreferences("com.frame.player.preferences.settings", Context.MODE_PRIVATE).getBoolean("com.frame.player.preferences.settings.show.tutorial", true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Set before the remaining setup, so other code can reach the application through
        // getInstance once onCreate has passed this point.
        instance = this;
        // createHttpDataSourceFactory passes userAgent on, so it sees null if called before this
        // line.
        this.userAgent = Util.getUserAgent(this, "FPlayer");
        // Replace the VM policy with an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
}
