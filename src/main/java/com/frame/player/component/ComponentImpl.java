/*
 * Builds a dependency graph that hands out one shared VideoPlayer. The Builder collects the
 * context and activity holders and rejects nulls. Its build method checks that both holders are
 * present and always uses a default PlayerModule, since no setter exists for it. The constructor
 * wraps each factory in DoubleCheck, so each object is created once on first use and then reused.
 */
package com.frame.player.component;

import android.app.Activity;
import android.content.Context;

import com.frame.player.di.module.ActivityFactory;
import com.frame.player.di.module.ActivityHolder;
import com.frame.player.di.module.ContextFactory;
import com.frame.player.di.module.ContextHolder;
import com.frame.player.di.module.PlayerFactory;
import com.frame.player.di.module.PlayerModule;
import com.frame.player.playback.VideoPlayer;

/** Wires the context, activity and player providers together. */
public final class ComponentImpl implements ComponentInterface {

    private javax.inject.Provider<Context> contextProvider;

    private javax.inject.Provider<Activity> activityProvider;

    private javax.inject.Provider<VideoPlayer> playerProvider;

    public static final class Builder {

        private ContextHolder contextHolder;

        private ActivityHolder activityHolder;

        private PlayerModule playerModule;

        /**
         * Private so that instances come only from builder().
         */
        private Builder() {
        }

        public Builder activityHolder(ActivityHolder activityHolder) {
            // Passing null throws at once rather than failing later in build.
            this.activityHolder = dagger.internal.Preconditions.checkNotNull(activityHolder);
            return this;
        }

        public Builder contextHolder(ContextHolder contextHolder) {
            this.contextHolder = dagger.internal.Preconditions.checkNotNull(contextHolder);
            return this;
        }

        /**
         * The context holder is checked first, so with neither holder set the error names
         * ContextHolder.
         */
        public ComponentInterface build() {
            if (this.contextHolder != null) {
                if (this.activityHolder != null) {
                    if (this.playerModule == null) {
                        this.playerModule = new PlayerModule();
                    }
                    return new ComponentImpl(this);
                }
                throw new IllegalStateException(ActivityHolder.class.getCanonicalName() + " must be set");
            }
            throw new IllegalStateException(ContextHolder.class.getCanonicalName() + " must be set");
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        this.contextProvider = dagger.internal.DoubleCheck.provider(ContextFactory.create(builder.contextHolder));
        this.activityProvider = dagger.internal.DoubleCheck.provider(ActivityFactory.create(builder.activityHolder));
        // The context and activity providers must be assigned before this line because the player
        // factory captures them.
        this.playerProvider = dagger.internal.DoubleCheck.provider(PlayerFactory.create(builder.playerModule, this.contextProvider, this.activityProvider));
    }

    private ComponentImpl(Builder builder) {
        initialize(builder);
    }

    @Override
    public VideoPlayer getPlayerManager() {
        // Every call returns the same player from the memoized provider.
        return this.playerProvider.get();
    }
}
