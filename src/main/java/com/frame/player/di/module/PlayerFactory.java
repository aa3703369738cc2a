/*
 * Supplies a VideoPlayer by taking a Context and an Activity from their providers and passing them
 * to PlayerModule.createPlayer. get() only delegates to providePlayer, and a null result makes
 * Preconditions.checkNotNull throw with the given message.
 */
package com.frame.player.di.module;

import android.app.Activity;
import android.content.Context;

import com.frame.player.playback.VideoPlayer;

public final class PlayerFactory implements dagger.internal.Factory<VideoPlayer> {
    private final PlayerModule module;
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<Activity> activityProvider;

    public PlayerFactory(PlayerModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Activity> activityProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
    }

    @Override
    public VideoPlayer get() {
        return providePlayer();
    }

    public static PlayerFactory create(PlayerModule module,
                                       javax.inject.Provider<Context> contextProvider,
                                       javax.inject.Provider<Activity> activityProvider) {
        return new PlayerFactory(module, contextProvider, activityProvider);
    }

    /**
     * Each call asks both providers again and gets a new player from the module; this factory
     * keeps no instance.
     */
    public VideoPlayer providePlayer() {
        return dagger.internal.Preconditions.checkNotNull(module.createPlayer(contextProvider.get(), activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
