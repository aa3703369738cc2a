package com.frame.player.di.module;

import android.content.Context;

/**
 * Factory for the Context binding. get() and provideContext() return the same value.
 */
public final class ContextFactory implements dagger.internal.Factory<Context> {
    private final ContextHolder module;

    public ContextFactory(ContextHolder module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext();
    }

    public static ContextFactory create(ContextHolder contextHolder) {
        return new ContextFactory(contextHolder);
    }

    /**
     * Returns the held context, passed through Preconditions.checkNotNull with the message for a null result.
     */
    public Context provideContext() {
        return dagger.internal.Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
