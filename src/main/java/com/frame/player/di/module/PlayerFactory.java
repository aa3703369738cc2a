package com.frame.player.di.module;

import android.app.Activity;
import android.content.Context;

import com.frame.player.playback.VideoPlayer;

/**
 * Factory for VideoPlayer. Context and Activity are drawn from the providers each time a player is
 * requested, not when the factory is built.
 */
public final class PlayerFactory implements a.a.b_2<VideoPlayer> {
    private final PlayerModule module;
    private final javax.a.a_2<Context> contextProvider;
    private final javax.a.a_2<Activity> activityProvider;

    public PlayerFactory(PlayerModule module, javax.a.a_2<Context> contextProvider, javax.a.a_2<Activity> activityProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.activityProvider = activityProvider;
    }

    @Override
    public Object b() {
        return providePlayer();
    }

    public static PlayerFactory create(PlayerModule module,
                                       javax.a.a_2<Context> contextProvider,
                                       javax.a.a_2<Activity> activityProvider) {
        return new PlayerFactory(module, contextProvider, activityProvider);
    }

    /**
     * Each call reads both providers and asks the module for a player, so with PlayerModule as
     * written every call yields a new instance.
     */
    public VideoPlayer providePlayer() {
        return a.a.c.a(module.createPlayer(contextProvider.b(), activityProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
